precision mediump float;
uniform sampler2D text0;
varying vec2 v_uv;

void main() {
    gl_FragColor = texture2D(text0, v_uv);
}
