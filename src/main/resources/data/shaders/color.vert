// Single-colour ball. u_BallConstants holds
// [radiusMinX, radiusMinY, reflU0, reflV0, reflScaleX, reflScaleY]: the lower corner of the
// ball's projected extent and the reflection region's origin and scale.
attribute vec3 a_Position;

uniform mat4 u_MVPMatrix;
uniform float u_BallConstants[6];

varying vec2 v_reflCoord;

void main() {
    vec4 position = u_MVPMatrix * vec4(a_Position, 1.0);
    v_reflCoord = vec2(u_BallConstants[2] + (position.x - u_BallConstants[0]) * u_BallConstants[4],
                       u_BallConstants[3] + (position.y - u_BallConstants[1]) * u_BallConstants[5]);
    gl_Position = position;
}
