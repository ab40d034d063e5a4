precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 singleStepOffset;
uniform vec4 params;
uniform float brightness;
uniform float pinkness;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec3 smooth = color.rgb;
    smooth += texture2D(inputImageTexture, textureCoordinate + singleStepOffset).rgb;
    smooth += texture2D(inputImageTexture, textureCoordinate - singleStepOffset).rgb;
    smooth /= 3.0;
    vec3 result = mix(smooth, color.rgb, params.x);
    result = result * (1.0 + params.z) + brightness;
    result.r += pinkness * 0.1;
    gl_FragColor = vec4(clamp(result, 0.0, 1.0), color.a);
}
