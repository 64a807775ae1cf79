// Textured ball. u_BallConstants holds
// [texWidth, texU0, texHeight, texV0, radiusMinX, radiusMinY, reflU0, reflV0, reflScaleX, reflScaleY]:
// the ball's atlas region, the lower corner of its projected extent, and the reflection region's
// origin and scale from projected units to texture units.
attribute vec3 a_Position;
attribute vec2 a_TexCoordinate;

uniform mat4 u_MVPMatrix;
uniform float u_BallConstants[10];

varying vec2 v_texCoord;
varying vec2 v_reflCoord;

void main() {
    vec4 position = u_MVPMatrix * vec4(a_Position, 1.0);
    v_texCoord = vec2(u_BallConstants[1] + a_TexCoordinate.x * u_BallConstants[0],
                      u_BallConstants[3] + a_TexCoordinate.y * u_BallConstants[2]);
    v_reflCoord = vec2(u_BallConstants[6] + (position.x - u_BallConstants[4]) * u_BallConstants[8],
                       u_BallConstants[7] + (position.y - u_BallConstants[5]) * u_BallConstants[9]);
    gl_Position = position;
}
