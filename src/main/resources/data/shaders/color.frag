#ifdef GL_ES
precision mediump float;
#endif

// The ball colour, shaded by the atlas page's "reflection" region (RGB shading factor, alpha
// highlight).
uniform vec4 u_color;
uniform sampler2D u_texture;

varying vec2 v_reflCoord;

void main() {
    vec4 light = texture2D(u_texture, v_reflCoord);
    gl_FragColor = vec4(u_color.rgb * light.rgb + vec3(light.a), 1.0);
}
