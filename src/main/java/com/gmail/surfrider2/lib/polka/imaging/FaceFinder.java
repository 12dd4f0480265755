/*
 * Locates the most confident face in a bitmap with Android's FaceDetector, searching for up to
 * eight faces and returning the midpoint of the best one, or null when none is found.
 */
package com.gmail.surfrider2.lib.polka.imaging;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

import com.gmail.surfrider2.andUtil.geom.Point2i;

public class FaceFinder {
	
	public static Point2i findOnePerson(Bitmap source) {
		FaceDetector.Face[] fa = new FaceDetector.Face[8];
		FaceDetector fd = new FaceDetector(source.getWidth(), source.getHeight(), fa.length);
		int cnt = fd.findFaces(source, fa);
		FaceDetector.Face temp = fa[0];
		// Keeps the face with the highest confidence; on a tie the earlier face stays.
		for(int i=1; i<cnt; i++) {
			if(temp.confidence() < fa[i].confidence()) temp = fa[i];
		}
		Point2i result = null;
		if(cnt!=0) {
			PointF findPos = new PointF();
			temp.getMidPoint(findPos);
			result = new Point2i(findPos.x,findPos.y);
		}
		return result;
	}

}
