/*
 * Maps a sticker style code to a FacePoint built from three landmark indices; styles 2 and 3 give
 * the same triple, and any unlisted style, such as 0, 1 or 8, falls to the default triple.
 */
package com.draviria.sticker;

import com.draviria.tracker.bean.FacePoint;

public class FacePointFactory {
	public static FacePoint createFacePoint(int style) {
		FacePoint facePoint;
		switch (style) {
			case 3:
				facePoint = new FacePoint(36, 28, 45);
				break;
			case 2:
				facePoint = new FacePoint(36, 28, 45);
				break;
			case 4:
				facePoint = new FacePoint(31, 30, 35);
				break;
			case 5:
				facePoint = new FacePoint(32, 33, 34);
				break;
			case 6:
				facePoint = new FacePoint(61, 62, 63);
				break;
			case 7:
				facePoint = new FacePoint(48, 66, 54);
				break;
			case 9:
				facePoint = new FacePoint(48, 57, 54);
				break;
			default:
				facePoint = new FacePoint(4, 58, 14);
				break;
		}
		return facePoint;
	}
}
