// Each vertex is pushed out along its offset by half the line width, in pixels (pixelWidth and
// pixelHeight are the size of a pixel in GL units), after the zoom, so lines keep their width.
uniform float minX;
uniform float minY;
uniform float zoomX;
uniform float zoomY;
uniform float lineHalfWidth;
uniform float pixelWidth;
uniform float pixelHeight;
attribute vec4 a_position;
attribute vec4 a_colour;
attribute vec2 offset;
varying vec4 v_colour;

void main() {
    vec2 position = vec2((a_position.x - minX) / zoomX - 1.0, (a_position.y - minY) / zoomY - 1.0);
    position += offset * lineHalfWidth * vec2(pixelWidth, pixelHeight);
    gl_Position = vec4(position, 0.0, 1.0);
    v_colour = a_colour;
}
