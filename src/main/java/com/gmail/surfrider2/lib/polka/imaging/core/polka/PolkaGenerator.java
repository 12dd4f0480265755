/*
 * Computes the layout for polka-dot images and holds all working state in the static ctxt.
 * analyseSrcImage creates ctxt, scales the dot sizes, stores the image size and the face point,
 * and then calls setupForDrawing. setupForDrawing places a centre line C0–C4 through the image
 * centre and the face, then four lines parallel to it. Their crossings fill the 5×5 NamedPoints
 * grid, which PointsPicker reads. Mask processing, painting and cleanup are passed to Builder, and
 * destroy clears ctxt.
 */
package com.gmail.surfrider2.lib.polka.imaging.core.polka;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.gmail.surfrider2.andUtil.geom.Line;
import com.gmail.surfrider2.andUtil.geom.Point2i;
import com.gmail.surfrider2.andUtil.image.ImageFitter;
import com.gmail.surfrider2.lib.polka.beans.ApplicationContext;
import com.gmail.surfrider2.lib.polka.beans.Circle;
import com.gmail.surfrider2.lib.polka.beans.CircleHolder;
import com.gmail.surfrider2.lib.polka.beans.OutputColor;
import com.gmail.surfrider2.lib.polka.common.statics.Const;
import com.gmail.surfrider2.lib.polka.imaging.FaceFinder;

/**
 * ポルカ計算機。
 * この処理パッケージ全般において、ルール・物事の前提は以下の通りとする。
 * <ul>
 * <li>操作面ごとにsrcとmask(+mask2)の画像をセットで生成して、このクラスに渡す<br>
 * Android側がsrcのサイズに合わせてmaskのサイズを調整するので、scalar変換は出来る前提。
 * 画像作成中に座標を変更しないこと。
 * </ul>
 *
 */
public class PolkaGenerator {
	public static Context ctxt;
	protected static enum ImageType {Portrait, Landscape};
	/*
	 * 点の並び(ordinal順):
	 * |A0 |B0 |C0 |D0 |E0 |
	 * |A1 |B1 |C1 |D1 |E1 |
	 * |A2 |B2 |C2 |D2 |E2 |
	 * |A3 |B3 |C3 |D3 |E3 |
	 * |A4 |B4 |C4 |D4 |E4 |
	 */
	public static enum NamedPoints {
		A0,  B0,  C0, D0,  E0,  A1,  B1,  C1,  D1,  E1,
		A2,  B2,  C2,  D2,  E2, A3,  B3,  C3,  D3, E3,
		A4,  B4, C4,D4,  E4;
		/**
		 * One array shared by all constants, indexed by ordinal. The grid is global: each
		 * analyseSrcImage call overwrites it.
		 */
		private static Point2i points[] = new Point2i[values().length];
		/**
		 * Lays the points out in rows by ordinal: row y, column x is index y*5+x. Points not yet
		 * set print as NULL.
		 */
		public static String toStringState(){
			int numOfRows = 5;
			int numOfCols = 5;
			StringBuilder ret = new StringBuilder();
			for (int y=0; y<numOfRows; y++) {
				for (int x=0; x<numOfCols; x++) {
					Point2i pt = points[(y * numOfCols) + x];
					if (pt == null) {
						ret.append(String.format("%3s[%12s] ", NamedPoints.values()[(y * numOfCols) + x].toString(), "NULL"));
					} else {
						ret.append(String.format("%3s[%5s, %5s] ", NamedPoints.values()[(y * numOfCols) + x].toString(), pt.x, pt.y));
					}
				}
				ret.append("\n");
			}
			return ret.toString();
		}
		public Point2i getPoint() { return NamedPoints.points[this.ordinal()]; }
		public void set(Point2i p) {NamedPoints.points[this.ordinal()] = p;}
	};
	/**
	 * マスク画像を加工して、ポルカ画像を生成する。
	 * 成功すると、#paintToDestinationで加工済みマスク画像が描画キャンバスに描画される。
	 * @param mask マスク画像
	 */
	public static void analyseMaskImage(Bitmap mask) {
		Builder.createPolkadImage(mask);
	}
	/**
	 * マスク画像に対して描画を始める前に必要な解析を行う。
	 * マスク画像の前処理で加工されたものとは異なり、元画像をもとに利用者の顔等の座標を判定する。
	 * このメソッドではsrcに関してのCanvas作成は行わないので、debugDrawing等は実行できない点に注意する。<br>
	 * <br>
	 * ！！paintToDestinationは実行されていない状態!!
	 * <br>
	 * @param act 呼び出し元コンテキスト
	 * @param src 元画像
	 * @param facePoint 顔位置。nullの場合は顔検出で求め、見つからなければ画像サイズに合わせて決定する
	 */
	public static void analyseSrcImage(android.content.Context act, Bitmap src, Point2i facePoint) {
		// ctxt must be created first, because calcPolkaSizes writes into it. setupForDrawing must
		// come last, because it needs width, height and facePoint.
		ctxt = new Context();
		PolkaGenerator.calcPolkaSizes();
		ctxt.activity = act;
		ctxt.src = src;
		ctxt.createdCircles = new CircleHolder();
		ctxt.width = src.getWidth();
		ctxt.height = src.getHeight();
		if (facePoint == null) {
			// The result may be null; setupForDrawing then uses its default face point.
			ctxt.facePoint = FaceFinder.findOnePerson(src);
		} else {
			ctxt.facePoint = facePoint;
		}
		setupForDrawing();
	}
	/**
	 * Each base size from Const is divided by the fitter ratio and rounded down. For example, a
	 * base of 40 with ratio 2.0 gives 20, and with ratio 3.0 gives 13.
	 */
	private static void calcPolkaSizes() {
		ImageFitter fitter = ApplicationContext.getInstance().getFitter();
		// 基準サイズをフィッターの比率で換算する
		ctxt.polkaSizeMin = (int) Math.floor(Const.POLKA_SIZE_MIN / fitter.getRatio());
		ctxt.polkaSizeMax = (int) Math.floor(Const.POLKA_SIZE_MAX / fitter.getRatio());
		ctxt.polkaSizeFace = (int) Math.floor(Const.POLKA_SIZE_FACE / fitter.getRatio());
		ctxt.polkaSizeBodyMin = (int) Math.floor(Const.POLKA_SIZE_BODY_MIN / fitter.getRatio());
		ctxt.polkaSizeBodyMax = (int) Math.floor(Const.POLKA_SIZE_BODY_MAX / fitter.getRatio());
		ctxt.polkaSizeAdjustment = (int) Math.floor(Const.POLKA_SIZE_ADJUSTMENT / fitter.getRatio());
		ctxt.polkaSizeDot = (int) Math.floor(Const.POLKA_SIZE_DOT / fitter.getRatio());
	}
	/**
	 * Builds the pen from the user's output colour. SingleColor is a flat colour. LinearGradient
	 * runs top to bottom down the vertical centre line. RadialGradient starts at the image centre
	 * with a radius of half the height. Both gradients mirror beyond their range.
	 */
	private static Paint createOutputPen() {
		OutputColor oc = ApplicationContext.getInstance().getUserSettings().getOutputColor();
		Paint ret = new Paint();
		switch (oc.getType()) {
		case SingleColor:
			ret.setColor(oc.getColor1());
			break;
		case LinearGradient:
			Shader s = new LinearGradient(
					ctxt.width/2, 0, ctxt.width/2, ctxt.height,
					oc.getColor1(), oc.getColor2(),
					Shader.TileMode.MIRROR);
			ret.setShader(s);
			ret.setAntiAlias(true);
			ret.setDither(true);
			break;
		case RadialGradient:
			s = new RadialGradient(
					ctxt.width/2, ctxt.height/2, ctxt.height/2,
					oc.getColor1(), oc.getColor2(),
					Shader.TileMode.MIRROR);
			ret.setShader(s);
			ret.setAntiAlias(true);
			ret.setDither(true);
			break;
		}
		// Full alpha with PorterDuff SRC makes each drawn shape replace the destination pixels
		// rather than blend with them.
		ret.setAlpha(255);
		ret.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		return ret;
	}
	/** プロパティセット */
	static class Context {
		public android.content.Context activity;
		public Bitmap src;
		public Bitmap mask;
		public Bitmap dest;
		public Canvas srcCanvas;
		public Canvas maskCanvas;
		public Canvas destCanvas;
		public int[] maskPixels;
		public Point2i facePoint;
		public int width;
		public int height;
		public int longSide;
		public int shortSide;
		public CircleHolder createdCircles;
		public NamedPoints namedPoints;
		public Point2i leftEdge;
		public Point2i rightEdge;
		public Paint outputPen;
		public boolean outputToSrc;
		public int polkaSizeMin;
		public int polkaSizeMax;
		public int polkaSizeFace;
		public int polkaSizeBodyMin;
		public int polkaSizeBodyMax;
		public int polkaSizeAdjustment;
		public int polkaSizeDot;

		public Paint debugRedPen;
		public Paint debugGreenPen;
		public Paint debugBluePen;
		public Paint debugYellowPen;
	};

	/**
	 * Integer division truncates, so centres round toward zero; for example, x values 3 and 4 give
	 * 3.
	 */
	protected static Point getCenter(int sx, int sy, int ex, int ey) {
		return new Point((sx+ex)/2, (sy+ey)/2);
	}
	protected static Integer[] getCenter(Integer[] s, Integer e[]) {
		return new Integer[]{(s[0]+e[0])/2, (s[1]+e[1])/2};
	}
	protected static Point getCenter(Point s, Point e) {
		return new Point((s.x+e.x)/2, (s.y+e.y)/2);
	}
	protected static Point2i getCenter(Point2i s, Point2i e) {
		return new Point2i((s.x+e.x)/2, (s.y+e.y)/2);
	}
	protected static ImageType getImageType() {
		// A square image counts as Landscape, because width < height is false.
		return ctxt.width < ctxt.height ? ImageType.Portrait : ImageType.Landscape;
	}
	protected static int getPixel(int x, int y) {
		// Mask pixels are stored row by row. With width 100, pixel (3, 2) is at index 203.
		return ctxt.maskPixels[x + (y * ctxt.width)];
	}
	/**
	 * 画素色を取得する。範囲外はnullになる。
	 * @param x
	 * @param y
	 * @return 画素色。範囲外はnull。
	 */
	protected static Integer getPixelNullable(int x, int y) {
		Integer ret = null;
		// Any exception from the read, including an out-of-range index, leaves ret null.
		try {
			ret = ctxt.maskPixels[x + (y * ctxt.width)];
		} catch (Exception e) {
			// 範囲外
		}
		return ret;
	}
	/**
	 * 生成された点をdestination(dest)に描画する。
	 */
	public static void paintToDestination() {
		Builder.paintToDestination(null);
	}
	public static void paintToDestination(Bitmap resultBitmap) {
		Builder.paintToDestination(resultBitmap);
	}
	protected static void setupForDrawing() {
		// longSide and shortSide follow the orientation; a square image takes the Landscape
		// branch, where both are equal.
		if (getImageType() == ImageType.Portrait) {
			ctxt.longSide = ctxt.height;
			ctxt.shortSide = ctxt.width;
		} else if (getImageType() == ImageType.Landscape) {
			ctxt.longSide = ctxt.width;
			ctxt.shortSide = ctxt.height;
		}
		if (ctxt.facePoint == null) {
			// With no face, the default point is half the width in x and three quarters of the
			// height in y. A 600x800 portrait gives (300,600), an 800x600 landscape (400,450).
			ctxt.facePoint = new Point2i(
					(int)Math.floor(ctxt.width/2.0),
					(int)Math.floor(ctxt.height * 3 / 4.0));
		}
		// Line C must be set first, because its slope picks the corners used by lines A and E.
		Line lineC = setPointsOnLineC(ctxt.facePoint);
		// With a slope of zero or less, A and E pass through the top-left and bottom-right
		// corners; otherwise through the bottom-left and top-right ones.
		if (lineC.getSlopeFactor() <= 0) {
			ctxt.leftEdge = new Point2i(0, 0);
			ctxt.rightEdge = new Point2i(ctxt.width-1, ctxt.height-1);
		} else {
			ctxt.leftEdge = new Point2i(0, ctxt.height-1);
			ctxt.rightEdge = new Point2i(ctxt.width-1, 0);
		}
		setPointsOnLineABDE(lineC, ctxt.leftEdge, ctxt.rightEdge);
		ctxt.outputPen = createOutputPen();
	}
	public static void debugDrawing() {
		Builder.debugDrawing();
	}
	public static void debugDrawCircleSrc(Circle c, Paint pen) {
	}
	public static void debugDrawCrossSrc(Point2i p, int length, Paint pen) {
	}
	public static void debugDrawLineSrc(Point2i p1, Point2i p2, Paint pen) {
	}
	/**
	 * Builder is cleaned up before ctxt is cleared.
	 */
	public static void destroy() {
		Builder.destroy();
		ctxt = null;
	}

	/**
	 * 中央線C0～C4に直交する線と、外延線A・Eおよびその間の線B・Dとの接触点を算出し、設置する。
	 * @param baseLine 中央線
	 * @param leftEdge 外延線Aが通る点
	 * @param rightEdge 外延線Eが通る点
	 */
	private static void setPointsOnLineABDE(Line baseLine, Point2i leftEdge, Point2i rightEdge) {
		// Lines A and E are parallel to the centre line through the corner points. The cross lines
		// through C0–C4 use the perpendicular slope, the negative reciprocal.
		double slope = baseLine.getSlopeFactor();
		Line lineA = new Line(slope, leftEdge);
		Line lineE = new Line(slope, rightEdge);
		/* 中央線に直交する線の傾き */
		slope = -1.0 / slope;
		Line lineC0 = new Line(slope, NamedPoints.C0.getPoint());
		NamedPoints.A0.set(lineC0.getContactPointWith(lineA));
		NamedPoints.E0.set(lineC0.getContactPointWith(lineE));
		// Row 0 has no B or D line yet, so B0 and D0 are midpoints. The B and D lines are then
		// drawn parallel to C through them, and rows 1–4 come from crossings with all four lines.
		NamedPoints.B0.set(getCenter(NamedPoints.A0.getPoint(), NamedPoints.C0.getPoint()));
		NamedPoints.D0.set(getCenter(NamedPoints.E0.getPoint(), NamedPoints.C0.getPoint()));
		Line lineD = new Line(baseLine.getSlopeFactor(), NamedPoints.D0.getPoint());
		Line lineB = new Line(baseLine.getSlopeFactor(), NamedPoints.B0.getPoint());
		Line lineC1 = new Line(slope, NamedPoints.C1.getPoint());
		NamedPoints.A1.set(lineC1.getContactPointWith(lineA));
		NamedPoints.B1.set(lineC1.getContactPointWith(lineB));
		NamedPoints.D1.set(lineC1.getContactPointWith(lineD));
		NamedPoints.E1.set(lineC1.getContactPointWith(lineE));
		Line lineC2 = new Line(slope, NamedPoints.C2.getPoint());
		NamedPoints.A2.set(lineC2.getContactPointWith(lineA));
		NamedPoints.B2.set(lineC2.getContactPointWith(lineB));
		NamedPoints.D2.set(lineC2.getContactPointWith(lineD));
		NamedPoints.E2.set(lineC2.getContactPointWith(lineE));
		Line lineC3 = new Line(slope, NamedPoints.C3.getPoint());
		NamedPoints.A3.set(lineC3.getContactPointWith(lineA));
		NamedPoints.B3.set(lineC3.getContactPointWith(lineB));
		NamedPoints.D3.set(lineC3.getContactPointWith(lineD));
		NamedPoints.E3.set(lineC3.getContactPointWith(lineE));
		Line lineC4 = new Line(slope, NamedPoints.C4.getPoint());
		NamedPoints.A4.set(lineC4.getContactPointWith(lineA));
		NamedPoints.B4.set(lineC4.getContactPointWith(lineB));
		NamedPoints.D4.set(lineC4.getContactPointWith(lineD));
		NamedPoints.E4.set(lineC4.getContactPointWith(lineE));
		// Prints the finished grid to standard output.
		System.out.println(NamedPoints.toStringState());
	}
	/**
	 * 画像中心C2と顔位置を結ぶ中央線を作り、その上にC0～C4を設置する。
	 */
	private static Line setPointsOnLineC(Point2i facePoint) {
		// C2 is the image centre, using integer halves of width and height; the centre line runs
		// from it through the face point.
		NamedPoints.C2.set(new Point2i(ctxt.width/2, ctxt.height/2));
		Line lineC2 = new Line(NamedPoints.C2.getPoint(), facePoint);
		int x = 0;
		// C0 is where the centre line meets the top edge, y = 0, and C4 is where it meets y =
		// height. C1 and C3 are the midpoints on each side of C2.
		x = (int) Math.floor(lineC2.getXby(0));
		NamedPoints.C0.set(new Point2i(x, 0));
		NamedPoints.C1.set(getCenter(NamedPoints.C0.getPoint(), NamedPoints.C2.getPoint()));
		x = (int) Math.floor(lineC2.getXby(ctxt.height));
		NamedPoints.C4.set(new Point2i(x, ctxt.height));
		NamedPoints.C3.set(getCenter(NamedPoints.C2.getPoint(), NamedPoints.C4.getPoint()));
		return lineC2;
	}
}
