/*
 * Places polka dots on mask pixels along lines through the shared layout points. It walks each
 * line pixel by pixel with PixelLiner and reads each mask value through PolkaGenerator. It returns
 * Circle lists built from midpoints of runs of non-body pixels. Both methods read the static
 * PolkaGenerator state, so analyseSrcImage and the mask pixel setup must already have run.
 */
package com.gmail.surfrider2.lib.polka.imaging.core.polka;

import com.gmail.surfrider2.andUtil.geom.Point2i;
import com.gmail.surfrider2.andUtil.geom.SafetyPoint2i;
import com.gmail.surfrider2.lib.polka.beans.Circle;
import com.gmail.surfrider2.lib.polka.beans.Circle.DrawingHint;
import com.gmail.surfrider2.lib.polka.common.statics.Const;
import com.gmail.surfrider2.lib.polka.imaging.core.PixelLiner;
import com.gmail.surfrider2.lib.polka.imaging.core.polka.PolkaGenerator.NamedPoints;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;

/**
 * ポルカドット点生成とその付帯の処理を行う。
 * @see PolkaGenerator
 *
 */
public class PointsPicker {

	/**
	 * ボディーラインのポルカドット点を取得する。
	 * C0からC4への線上で、非身体点が続く区間ごとにその中間点を追加する。<br>
	 * 最初の区間が線長の1/4より長ければ、その前半にも点を追加する。
	 * @return 追加すべきポルカ点
	 */
	public static LinkedList<Circle> getPointsOnBodyline() {
		// Each row is one pixel as {x, y}. The row count is the rounded-up C0–C4 length plus an
		// over-estimation constant, so the pixel walk cannot overrun the array.
		Integer[][] p = new Integer[
		                (int)Math.ceil(
		                 NamedPoints.C0.getPoint().getDistanceWith(NamedPoints.C4.getPoint())) + Const.DESIDING_POINTS_OF_LINE_OVER_ESTIMATION]
		                [2];
		// Returns how many rows were filled; rows past that stay null, which ends the loop below.
		int numOfPoints = PixelLiner.getPixelsOfLine(
				p,
				NamedPoints.C0.getPoint(),
				NamedPoints.C4.getPoint());
		LinkedList<Circle> ret = new LinkedList<Circle>();
		// last is the first pixel of the current non-body run, or null while no run is open;
		// dotIsNotAdded stays true until the first dot is placed.
		Integer[] last = null;
		boolean dotIsNotAdded = true;
		double distance = NamedPoints.C0.getPoint().getDistanceWith(NamedPoints.C4.getPoint());
		for (Integer[] point : p) {
			if (point == null) break;
			if (point[0] == null || point[1] == null) break; // 画像領域外は省く
			Integer color = PolkaGenerator.getPixelNullable(point[0], point[1]);
			// A pixel outside the mask array (null) is treated like a black mask pixel, so runs
			// continue past the image edge.
			if (color == null || color == Const.MASK_LAYER_BLACK_BYTE) { // 非身体点
				if (last == null) last = point;
			} else { // 身体点
				if (last == null) continue; // まだ非身体点が現れていないので省く
				if (dotIsNotAdded) {
					// 最初の追加
					if (distance / 4.0 < Point2i.getDistanceWith(last, point)) {
						Integer[] qPoint = PolkaGenerator.getCenter(last, point);
						Integer[] q1Point = PolkaGenerator.getCenter(last, qPoint);
						ret.add(new Circle(q1Point[0], q1Point[1],
								-1,
								EnumSet.of(DrawingHint.ON_BODY)));
						last = qPoint;
					}
				}
				// 通常の追加
				Integer[] centeralPoint = PolkaGenerator.getCenter(last, point);
				ret.add(new Circle(centeralPoint[0], centeralPoint[1],
						-1,
						EnumSet.of(DrawingHint.ON_BODY)));
				// Closes the run so that the next non-body pixel opens a new one.
				last = null;
				dotIsNotAdded = false;
			}
		}
		// 最後の追加
		if (last != null && p[numOfPoints-1] != null) {
			Integer[] centeralPoint = PolkaGenerator.getCenter(
					last,
					p[numOfPoints-1]);
			ret.add(new Circle(centeralPoint[0], centeralPoint[1],
					-1,
					EnumSet.of(DrawingHint.ON_BODY)));
		}
		return ret;
	}

	/**
	 * 2点を結ぶ線に点を設置する。
	 * 補助線に使うことを想定。
	 * @param start
	 * @param end
	 * @param maxInterval 非身体点上でこの線長に達すると点を打つ。
	 * @return 点を打ったリスト。線上に点がない場合、または線の終端で非身体点の区間が続いていない場合はnull。
	 */
	public static ArrayList<Circle> getPointsOnline(
			SafetyPoint2i start,
			SafetyPoint2i end,
			int maxInterval) {
		// Sized the same way as in getPointsOnBodyline: the line length rounded up plus the
		// over-estimation constant.
		Integer[][] p = new Integer[
                (int)Math.ceil(
                 start.getDistanceWith(end)) + Const.DESIDING_POINTS_OF_LINE_OVER_ESTIMATION]
                [2];
		int numOfPoints = PixelLiner.getPixelsOfLine(
				p,
				start,
				end);
		if (numOfPoints == 0) return null;
		ArrayList<Circle> ret = new ArrayList<Circle>();
		Integer[] last = null;
		// Counts every pixel, body or not, since the start or since the last dot.
		int sameTypeCount = 0;
		for (Integer[] point : p) {
			if (point == null) break;
			if (point[0] == null || point[1] == null) break; // 画像領域外は省く
			int color = PolkaGenerator.getPixel(point[0], point[1]);
			boolean toCreate = false;
			switch (color) {
			case Const.MASK_LAYER_BLACK_BYTE: // 非身体点
				if (last == null) {
					last = point;
				} else {
					// For example, with maxInterval 10 and black pixels from index 0: last is
					// p[0], the count reaches 10 at index 10, and a dot goes midway between p[0]
					// and p[10].
					if (maxInterval <= sameTypeCount) {
						toCreate = true;
					}
				}
				break;
			// Body pixels leave last as it is, so an open run carries across them.
			default: // 身体点
				break;
			}
			// 通常の追加
			if (toCreate) {
				Integer[] centeralPoint = PolkaGenerator.getCenter(last, point);
				ret.add(new Circle(centeralPoint[0], centeralPoint[1],
						-1));
				last = null;
				sameTypeCount = 0;
			}
			sameTypeCount++;
		}
		// 最後の追加
		if (last != null) {
			Integer[] centeralPoint = PolkaGenerator.getCenter(
					last,
					p[numOfPoints-1]);
			ret.add(new Circle(centeralPoint[0], centeralPoint[1],
					-1));
		} else {
			return null;
		}
		return ret;
	}

}
