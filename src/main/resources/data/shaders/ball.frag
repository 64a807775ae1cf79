#ifdef GL_ES
precision mediump float;
#endif

// The atlas page: the ball's own region and the "reflection" region, whose RGB is the shading
// factor and whose alpha is the highlight added on top.
uniform sampler2D u_texture;

varying vec2 v_texCoord;
varying vec2 v_reflCoord;

void main() {
    vec4 base = texture2D(u_texture, v_texCoord);
    vec4 light = texture2D(u_texture, v_reflCoord);
    gl_FragColor = vec4(base.rgb * light.rgb + vec3(light.a), 1.0);
}
