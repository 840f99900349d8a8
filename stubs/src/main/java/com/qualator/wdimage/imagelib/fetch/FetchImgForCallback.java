// Stand-in for the maker's image fetch behaviour "hand the bitmap to the callback" (a renderer, not rebuilt).
package com.qualator.wdimage.imagelib.fetch;

public class FetchImgForCallback {
}
