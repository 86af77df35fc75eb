uniform float minX;
uniform float minY;
uniform float zoomX;
uniform float zoomY;
uniform float pointSize;
attribute vec4 a_position;
attribute vec4 a_colour;
varying vec4 v_colour;

void main() {
    gl_Position = vec4((a_position.x - minX) / zoomX - 1.0, (a_position.y - minY) / zoomY - 1.0, 0.0, 1.0);
    gl_PointSize = pointSize;
    v_colour = a_colour;
}
