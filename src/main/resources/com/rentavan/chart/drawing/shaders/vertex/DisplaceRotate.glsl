// The shape is moved along x by displace, then turned and scaled by projMat (Matrix2x2 rows,
// which GL reads as columns: hence the row vector).
uniform float displace;
uniform mat2 projMat;
attribute vec4 a_position;
attribute vec4 a_colour;
varying vec4 v_colour;

void main() {
    gl_Position = vec4((a_position.xy + vec2(displace, 0.0)) * projMat, 0.0, 1.0);
    v_colour = a_colour;
}
