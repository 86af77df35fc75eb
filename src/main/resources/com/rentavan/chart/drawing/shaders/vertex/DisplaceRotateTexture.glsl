uniform float displace;
uniform mat2 projMat;
attribute vec4 a_position;
attribute vec2 a_uv;
varying vec2 v_uv;

void main() {
    gl_Position = vec4((a_position.xy + vec2(displace, 0.0)) * projMat, 0.0, 1.0);
    v_uv = a_uv;
}
