// Positions are in GL units; minX/minY is where the display range starts and zoomX/zoomY its
// share of the data range, so the display range fills the viewport.
uniform float minX;
uniform float minY;
uniform float zoomX;
uniform float zoomY;
attribute vec4 a_position;
attribute vec4 a_colour;
varying vec4 v_colour;

void main() {
    gl_Position = vec4((a_position.x - minX) / zoomX - 1.0, (a_position.y - minY) / zoomY - 1.0, 0.0, 1.0);
    v_colour = a_colour;
}
