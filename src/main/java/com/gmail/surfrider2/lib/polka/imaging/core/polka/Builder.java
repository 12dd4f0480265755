/*
 * Fills the black-valued regions of a mask bitmap with circles that stop growing at non-black mask
 * pixels and at each other, then turns the mask into a dotted overlay on the source image.
 * createPolkadImage must run first: it binds the shared PolkaGenerator context, snapshots the mask
 * pixels and places circles in a fixed order. That order is the face point, then body-line points,
 * then lines between named lattice points for thirteen shrinking sizes, then a randomized scan of
 * the whole image. Every placement path goes through inflateCircle, which grows a radius until it
 * hits a feature pixel or its cap, and through shiftCircle on a hit, which slides the circle away
 * from the hit to a roomier spot. paintToDestination then draws the mask over the destination with
 * the placed circles cut out as transparent holes, optionally blurring an inpainted copy of the
 * source into the mask first. All state is static, so one image is processed at a time, and
 * destroy clears the context.
 */
package com.gmail.surfrider2.lib.polka.imaging.core.polka;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.gmail.surfrider2.andUtil.color.StopWatch;
import com.gmail.surfrider2.andUtil.geom.Point2d;
import com.gmail.surfrider2.andUtil.geom.Point2i;
import com.gmail.surfrider2.andUtil.geom.SafetyPoint2i;
import com.gmail.surfrider2.andUtil.geom.Vector2d;
import com.gmail.surfrider2.lib.polka.R;
import com.gmail.surfrider2.lib.polka.beans.ApplicationContext;
import com.gmail.surfrider2.lib.polka.beans.Circle;
import com.gmail.surfrider2.lib.polka.beans.CircleHolder;
import com.gmail.surfrider2.lib.polka.common.statics.Const;
import com.gmail.surfrider2.lib.polka.common.statics.ProductDefinitions;
import com.gmail.surfrider2.lib.polka.imaging.core.PixelLiner;
import com.gmail.surfrider2.lib.polka.util.fileIO.ImageFileManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

/**
 * Static-only helper. Every method reads ctxt, so createPolkadImage must bind it before any other
 * call, and calls must not overlap because the scratch fields below are reused by each one.
 */
public class Builder {

    /**
     * Taken from PolkaGenerator.ctxt in createPolkadImage; holds the image size, mask, size
     * settings and the growing createdCircles list. It is null after destroy.
     */
    private static PolkaGenerator.Context ctxt;

    /**
     * Scratch objects reused by each shiftCircle call to avoid allocation; their contents only
     * mean something during one call.
     */
    private static Point2d searchEndPoint2d = new Point2d(0,0);   //探索範囲の検索候補地点(計算用
    private static Vector2d searchEndPointMover = new Vector2d();//探索範囲の検索候補地点(円を移動させる指定のための値)
    /**
     * Line-walk callback; shiftCircle sets its start before walking and resets it afterwards.
     */
    private static PixelLinerHandler handler = new PixelLinerHandler();
    private static Point searchStartPoint = new Point();
    private static Point searchEndPoint = new Point();
    /**
     * Best and current candidates while shiftCircle tries its seven points; r of -1 marks no
     * circle yet.
     */
    private static Circle maxCircle = new Circle(0,0,-1);
    private static Circle curCircle = new Circle(0,0,-1);
    /**
     * The seven candidate centres along the escape segment, refilled on each shiftCircle call.
     */
    private static ArrayList<Point> seven = new ArrayList<>();

    /**
     * Returns the largest radius, capped at maxR, that keeps a circle at (circleX, circleY) off
     * every placed circle: for each one, floor(centre distance) minus its radius. Example: centre
     * (0,0), a placed circle at (30,40) with r 20 and maxR 50 give 50 - 20 = 30. A centre inside a
     * placed circle yields a negative cap, which makes inflateCircle fail.
     */
    private static int calcMaxRadius(int circleX,int circleY, int maxR){
        int result;

        int curMaxR = maxR;//いま注目している円の最大の半径

        // With no circles placed yet, the cap alone applies.
        if (ctxt.createdCircles.size() == 0) {
            result = curMaxR;
        } else {
            Point2d basePoint = new Point2d(circleX, circleY);
            for (Circle aCircle : ctxt.createdCircles) {

                Point2d target = new Point2d(aCircle.x, aCircle.y);
                Vector2d vector = new Vector2d(basePoint, target);

                // Flooring makes the distance no larger than the true one, so the result never
                // lets the two radii add up past the real gap.
                int distanceMax = (int) Math.floor(vector.length());
                int distance = distanceMax - aCircle.r;

                // Keeps the minimum over all circles; an equal value changes nothing.
                if (distance <= curMaxR) {
                    curMaxR = distance;
                }
            }
            result = curMaxR;
        }

        return result;
    }

    private static void createBetterPolkaOnLine(CreateBetterPolkaOnLineArgs args) {

        createBetterPolkaOnLine(args.start, args.end, args.min, args.max, args.interval);
    }

    /**
     * Places circles at candidate points spaced by interval along the segment start–end, allowing
     * radii from min to max. Each accepted circle is appended to createdCircles at once, so later
     * candidates on the same line and every later pass are capped by it through calcMaxRadius.
     */
    private static void createBetterPolkaOnLine(Point2i start, Point2i end, int min, int max, int interval) {

        StopWatch sw = null;
        if (ProductDefinitions.DEBUG_ENABLE_TIME_LOGGING) {
            sw = new StopWatch();
            sw.start();
        }

        // Bounds are inclusive pixel indices, hence width-1 and height-1; both endpoints are
        // wrapped with them before points are picked.
        Rect imageBound = new Rect(0, 0, ctxt.width - 1, ctxt.height - 1);
        SafetyPoint2i sStart = new SafetyPoint2i(start, imageBound);
        SafetyPoint2i sEnd = new SafetyPoint2i(end, imageBound);
        ArrayList<Circle> ret = PointsPicker.getPointsOnline(sStart, sEnd, interval);
        // With no candidates, nothing is placed and no timing is logged.
        if (ret == null) return;

        for (Circle c : ret) {
            inflateCircleReturn drew = inflateCircle(c, min, max);
            // Skips candidates where no tested radius fitted.
            if (!drew.stat) continue;
            if (drew.crashedPoint != null) {
                // A hit means the circle grew against a feature, so it is slid away, searching up
                // to a quarter of the centre-to-hit distance past the centre. The size adjustment
                // is added only after that, so the stored radius is not limited by the fitting
                // test.
                shiftCircle(c, drew.crashedPoint, 0.25, max);
                c.r += ctxt.polkaSizeAdjustment;
            }

            ctxt.createdCircles.add(c);
        }

        if (ProductDefinitions.DEBUG_ENABLE_TIME_LOGGING) {
            long time = sw.stop();
            Const.LogI("[TimeLog]", "createBetterPolkaOnLine() " + (double) time / (1000.0 * 1000.0 * 1000.0) + "(sec)");
        }
    }

    /**
     * Runs the placement passes in priority order: body line and face first, then line passes for
     * each size from largest to smallest, then whole-image scans in the same size order to fill
     * leftover gaps. The order matters because each placed circle caps every later one.
     */
    private static void createPolka() {

        {
            createPolkaOnBodyLine();
        }

        // Spacing of candidate points on every line pass: a third of the smallest dot size with
        // integer division, e.g. polkaSizeMin 20 gives 6.
        int interval = ctxt.polkaSizeMin / 3;
        int min = ctxt.polkaSizeMax / 2;
        int max = ctxt.polkaSizeBodyMax / 2;

        // Thirteen sizes from 90% down to 30% of polkaSizeMax in 5% steps, rounded up. Each pass
        // uses its size as the minimum radius and 1.5 times it, rounded up, as the maximum, e.g.
        // 20 allows 20 to 30.
        int polkaSizes[] = new int[]{
            (int)Math.ceil(ctxt.polkaSizeMax*0.90),

            (int)Math.ceil(ctxt.polkaSizeMax*0.85),

            (int)Math.ceil(ctxt.polkaSizeMax*0.80),

            (int)Math.ceil(ctxt.polkaSizeMax*0.75),

            (int)Math.ceil(ctxt.polkaSizeMax*0.70),

            (int)Math.ceil(ctxt.polkaSizeMax*0.65),

            (int)Math.ceil(ctxt.polkaSizeMax*0.60),

            (int)Math.ceil(ctxt.polkaSizeMax*0.55),

            (int)Math.ceil(ctxt.polkaSizeMax*0.50),

            (int)Math.ceil(ctxt.polkaSizeMax*0.45),

            (int)Math.ceil(ctxt.polkaSizeMax*0.40),

            (int)Math.ceil(ctxt.polkaSizeMax*0.35),

            (int)Math.ceil(ctxt.polkaSizeMax*0.30)
        };

        for (int min1 : polkaSizes) {

            // Segments between named lattice points, grouped by region as the inline notes say.
            // The list is rebuilt for each size, so every segment is tried at every size, and
            // segment order decides which circles claim space first.
            CreateBetterPolkaOnLineArgs[] args1 = new CreateBetterPolkaOnLineArgs[]{
                // 上端から下端へ
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B1, PolkaGenerator.NamedPoints.E0, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B1, PolkaGenerator.NamedPoints.E1, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B1, PolkaGenerator.NamedPoints.E2, min1, (int)Math.ceil(min1*1.5), interval),

                // 上端からサイドへ
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B0, PolkaGenerator.NamedPoints.C2, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.D0, PolkaGenerator.NamedPoints.C2, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B1, PolkaGenerator.NamedPoints.D0, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B1, PolkaGenerator.NamedPoints.D2, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.D1, PolkaGenerator.NamedPoints.B0, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.D1, PolkaGenerator.NamedPoints.B2, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.C0, PolkaGenerator.NamedPoints.B2, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.C0, PolkaGenerator.NamedPoints.D2, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B2, PolkaGenerator.NamedPoints.D0, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.D2, PolkaGenerator.NamedPoints.B0, min1, (int)Math.ceil(min1*1.5), interval),

                // 上端から胴へ
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.A2, PolkaGenerator.NamedPoints.E0, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.E2, PolkaGenerator.NamedPoints.A0, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.A1, PolkaGenerator.NamedPoints.E0, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.A1, PolkaGenerator.NamedPoints.E2, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.E1, PolkaGenerator.NamedPoints.A0, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.E1, PolkaGenerator.NamedPoints.A2, min1, (int)Math.ceil(min1*1.5), interval),

                // 上胴(サイドへ)
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.C0, PolkaGenerator.NamedPoints.B1, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B1, PolkaGenerator.NamedPoints.C2, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.C2, PolkaGenerator.NamedPoints.D1, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.D1, PolkaGenerator.NamedPoints.C0, min1, (int)Math.ceil(min1*1.5), interval),

                // 上胴(サイドへ2P)
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.C1, PolkaGenerator.NamedPoints.B2, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B2, PolkaGenerator.NamedPoints.C3, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.C3, PolkaGenerator.NamedPoints.D2, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.D2, PolkaGenerator.NamedPoints.C1, min1, (int)Math.ceil(min1*1.5), interval),

                // 上胴(斜め)
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B1, PolkaGenerator.NamedPoints.C3, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.C1, PolkaGenerator.NamedPoints.B3, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.C1, PolkaGenerator.NamedPoints.D3, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.D1, PolkaGenerator.NamedPoints.C3, min1, (int)Math.ceil(min1*1.5), interval),

                // 上胴(下)(全方向)
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B3, PolkaGenerator.NamedPoints.E4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B3, PolkaGenerator.NamedPoints.E3, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B3, PolkaGenerator.NamedPoints.E4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B4, PolkaGenerator.NamedPoints.C4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.D4, PolkaGenerator.NamedPoints.C4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B3, PolkaGenerator.NamedPoints.D4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B3, PolkaGenerator.NamedPoints.D4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.D3, PolkaGenerator.NamedPoints.B4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.D3, PolkaGenerator.NamedPoints.B4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.C4, PolkaGenerator.NamedPoints.B4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.C4, PolkaGenerator.NamedPoints.D4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B4, PolkaGenerator.NamedPoints.D4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.D4, PolkaGenerator.NamedPoints.B4, min1, (int)Math.ceil(min1*1.5), interval),

                // 胴下
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.A4, PolkaGenerator.NamedPoints.E4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.E4, PolkaGenerator.NamedPoints.A4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.A3, PolkaGenerator.NamedPoints.E4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.A3, PolkaGenerator.NamedPoints.E4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.E3, PolkaGenerator.NamedPoints.A4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.E3, PolkaGenerator.NamedPoints.A4, min1, (int)Math.ceil(min1*1.5), interval),

                // 下胴(真ん中)
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.C4, PolkaGenerator.NamedPoints.B3, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B3, PolkaGenerator.NamedPoints.C4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.C4, PolkaGenerator.NamedPoints.D3, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.D3, PolkaGenerator.NamedPoints.C4, min1, (int)Math.ceil(min1*1.5), interval),

                // 下胴(サイドへ)
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.C3, PolkaGenerator.NamedPoints.B4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B4, PolkaGenerator.NamedPoints.C3, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.C3, PolkaGenerator.NamedPoints.D4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.D4, PolkaGenerator.NamedPoints.C3, min1, (int)Math.ceil(min1*1.5), interval),

                // 上下
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B0, PolkaGenerator.NamedPoints.C4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.C0, PolkaGenerator.NamedPoints.B4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.C0, PolkaGenerator.NamedPoints.D4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.D0, PolkaGenerator.NamedPoints.C4, min1, (int)Math.ceil(min1*1.5), interval),

                // 上胴(2P, 外で、できるだけ遠く)
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B1, PolkaGenerator.NamedPoints.D3, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.B3, PolkaGenerator.NamedPoints.D1, min1, (int)Math.ceil(min1*1.5), interval),

                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.C3, PolkaGenerator.NamedPoints.D4, min1, (int)Math.ceil(min1*1.5), interval),
                new CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints.D4, PolkaGenerator.NamedPoints.C3, min1, (int)Math.ceil(min1*1.5), interval),
            };

            for (CreateBetterPolkaOnLineArgs arg : args1) {

                createBetterPolkaOnLine(arg);
            }
        }

        // Random whole-image scans fill the gaps left by the line passes, again largest size
        // first, with candidate spacing of 1 to 10 pixels.
        for (int min1 : polkaSizes) {
            createPolkaOnAllPixels(min1, (int)Math.ceil(min1*1.5), 10);
        }

    }

    /**
     * Entry point of placement: binds the shared context, copies the mask's pixels into
     * ctxt.maskPixels row by row with stride ctxt.width, and wraps the mask in a Canvas for
     * output. It then places all circles and always returns true. ctxt.width and ctxt.height must
     * not exceed the mask's size or getPixels throws, and the mask must be mutable as Canvas
     * requires.
     */
    public static boolean createPolkadImage(Bitmap mask) {

        ctxt = PolkaGenerator.ctxt;

        ctxt.mask = mask;
        ctxt.maskPixels = new int[ctxt.width * ctxt.height];
        ctxt.mask.getPixels(ctxt.maskPixels, 0, ctxt.width, 0, 0, ctxt.width, ctxt.height);
        // Placement never draws on this canvas; circles live only in createdCircles until output
        // cuts them out.
        ctxt.maskCanvas = new Canvas(mask);

        // start polcing
        StopWatch sw = new StopWatch();
        sw.start();
        createPolka();
        long time = sw.stop();
        Const.LogI("[TimeLog]", "createPolka()             " + (double)time / (1000.0 * 1000.0 * 1000.0) + "(sec)");

        return true;
    }

    /**
     * Scans the image in rows and columns with random gaps of 1 to minInterval pixels, trying a
     * circle with a radius from min to max at each point. minInterval must be positive, as
     * Random.nextInt requires.
     */
    private static void createPolkaOnAllPixels(int min, int max, int minInterval) {

        StopWatch sw = null;
        if (ProductDefinitions.DEBUG_ENABLE_TIME_LOGGING) {
            sw = new StopWatch();
            sw.start();
        }

        Rect imageBound = new Rect(0, 0, ctxt.width-1, ctxt.height-1);
        Random rnd = Const.getRnd();
        // One scratch circle is reused for every scan point; accepted circles are added as copies
        // so later set calls leave them alone.
        Circle tempCircle = new Circle(0,0,-1);

        // The first row and column start 1 to minInterval pixels in from the edge, so row 0 and
        // column 0 are never tried.
        for (int y = imageBound.top + rnd.nextInt(minInterval) + 1; y <= imageBound.bottom; y += rnd.nextInt(minInterval) + 1) {
            for (int x = imageBound.left + rnd.nextInt(minInterval) + 1; x <= imageBound.right; x += rnd.nextInt(minInterval) + 1) {

                tempCircle.set(x, y, -1, null);
                inflateCircleReturn drew = inflateCircle(tempCircle, min, max);
                if (drew.stat) {
                    if (drew.crashedPoint != null) {
                        shiftCircle(tempCircle, drew.crashedPoint, 0.5, max);
                        tempCircle.r += ctxt.polkaSizeAdjustment;
                    }

                    ctxt.createdCircles.add(new Circle(tempCircle));
                    // Jumps past the new circle's radius before the next random step, since points
                    // inside it would get a negative cap from calcMaxRadius anyway.
                    x += tempCircle.r;
                }
            }
        }

        if (ProductDefinitions.DEBUG_ENABLE_TIME_LOGGING) {
            long time = sw.stop();
            Const.LogI("[TimeLog]", "createPolkaOnAllPixels()  " + (double)time / (1000.0 * 1000.0 * 1000.0) + "(sec)");
        }
    }

    /**
     * Places the face circle and then each body-line point, with a minimum of polkaSizeBodyMin and
     * a maximum of polkaSizeFace for the face or polkaSizeBodyMax otherwise.
     */
    private static void createPolkaOnBodyLine() {

        StopWatch sw = null;
        if (ProductDefinitions.DEBUG_ENABLE_TIME_LOGGING) {
            sw = new StopWatch();
            sw.start();
        }

        LinkedList<Circle> points = PointsPicker.getPointsOnBodyline();
        // Prepending puts the face circle first, so it is sized before any body circle can cap it.
        points.addFirst(createPolkaOnFace());

        for (Circle c : points) {

            int max;
            if (c.drawingHints.contains(Circle.DrawingHint.ON_FACE)) {
                max = ctxt.polkaSizeFace;
            } else {
                max = ctxt.polkaSizeBodyMax;
            }

            inflateCircleReturn drew = inflateCircle(c, ctxt.polkaSizeBodyMin, max);
            if (!drew.stat) continue;
            // A hit shifts the face circle with ratio 0.5 and body circles with 1.0; a point
            // carrying neither hint stays where it is.
            if (drew.crashedPoint != null) {
                if (c.drawingHints.contains(Circle.DrawingHint.ON_FACE)) {
                    shiftCircle(c, drew.crashedPoint, 0.5, max);
                } else if (c.drawingHints.contains(Circle.DrawingHint.ON_BODY)) {
                    shiftCircle(c, drew.crashedPoint, 1.0, max);
                }
            }
            // Unlike the other passes, the adjustment is added whether or not the circle was
            // shifted.
            c.r += ctxt.polkaSizeAdjustment;

            ctxt.createdCircles.add(c);
        }

        if (ProductDefinitions.DEBUG_ENABLE_TIME_LOGGING) {
            long time = sw.stop();
            Const.LogI("[TimeLog]", "createPolkaOnBodyLine()   " + (double)time / (1000.0 * 1000.0 * 1000.0) + "(sec)");
        }
    }

    /**
     * Unsized circle (r -1) at ctxt.facePoint tagged ON_FACE, which selects the face size and
     * shift ratio above.
     */
    private static Circle createPolkaOnFace() {
        return new Circle(ctxt.facePoint.x, ctxt.facePoint.y, -1, EnumSet.of(Circle.DrawingHint.ON_FACE));
    }

    public static void debugDrawing() {

        CircleHolder circles = ctxt.createdCircles;

        PolkaGenerator.debugDrawCrossSrc(ctxt.facePoint, 20, ctxt.debugRedPen);

        for (Circle c : circles) {
            PolkaGenerator.debugDrawCrossSrc(new Point2i(c.x, c.y), c.r / 2, ctxt.debugGreenPen);
            PolkaGenerator.debugDrawCircleSrc(c, ctxt.debugBluePen);
        }

        // line-A
        PolkaGenerator.debugDrawLineSrc(PolkaGenerator.NamedPoints.A0.getPoint(), PolkaGenerator.NamedPoints.A4.getPoint(), ctxt.debugYellowPen);
        // line-B
        PolkaGenerator.debugDrawLineSrc(PolkaGenerator.NamedPoints.B0.getPoint(), PolkaGenerator.NamedPoints.B4.getPoint(), ctxt.debugYellowPen);
        // line-C
        PolkaGenerator.debugDrawLineSrc(PolkaGenerator.NamedPoints.C0.getPoint(), PolkaGenerator.NamedPoints.C4.getPoint(), ctxt.debugYellowPen);
        // line-D
        PolkaGenerator.debugDrawLineSrc(PolkaGenerator.NamedPoints.D0.getPoint(), PolkaGenerator.NamedPoints.D4.getPoint(), ctxt.debugYellowPen);
        // line-E
        PolkaGenerator.debugDrawLineSrc(PolkaGenerator.NamedPoints.E0.getPoint(), PolkaGenerator.NamedPoints.E4.getPoint(), ctxt.debugYellowPen);
        // line 0
        PolkaGenerator.debugDrawLineSrc(PolkaGenerator.NamedPoints.A0.getPoint(), PolkaGenerator.NamedPoints.E0.getPoint(), ctxt.debugYellowPen);
        // line 1
        PolkaGenerator.debugDrawLineSrc(PolkaGenerator.NamedPoints.A1.getPoint(), PolkaGenerator.NamedPoints.E1.getPoint(), ctxt.debugYellowPen);
        // line 2
        PolkaGenerator.debugDrawLineSrc(PolkaGenerator.NamedPoints.A2.getPoint(), PolkaGenerator.NamedPoints.E2.getPoint(), ctxt.debugYellowPen);
        // line 3
        PolkaGenerator.debugDrawLineSrc(PolkaGenerator.NamedPoints.A3.getPoint(), PolkaGenerator.NamedPoints.E3.getPoint(), ctxt.debugYellowPen);
        // line 4
        PolkaGenerator.debugDrawLineSrc(PolkaGenerator.NamedPoints.A4.getPoint(), PolkaGenerator.NamedPoints.E4.getPoint(), ctxt.debugYellowPen);
    }

    /**
     * Drops the shared context; any later placement, output or debug call needs createPolkadImage
     * again first.
     */
    public static void destroy() {
        ctxt = null;
    }

    /**
     * Draws each circle with pen; output uses it with a transparent SRC pen to clear holes.
     */
    private static void drawCircles(Canvas canvas, CircleHolder list, Paint pen) {
        for ( Circle c : list) {
            canvas.drawCircle(c.x, c.y, c.r, pen);
        }
    }

    /**
     * Returns the first pixel, among those PixelLiner.getPixelsOfCircle gives for (x, y, r), whose
     * mask value is non-null and not the black mask value. Returns null if there is none;
     * positions whose value reads null are skipped.
     */
    private static Point getCrashedPoint(int x, int y, int r) {

        List<Point> points = PixelLiner.getPixelsOfCircle(x,y,r);

        Point ret = null;

        for (Point p : points) {

            Integer pxl = PolkaGenerator.getPixelNullable(p.x, p.y);
            if (pxl != null && pxl != Const.MASK_LAYER_BLACK_BYTE) {
                ret = p;
                break;
            }
        }

        return ret;
    }

    /**
     * Default form: the circle's own radius is updated with the result.
     */
    private static inflateCircleReturn inflateCircle(Circle circle, int min, int max) {

        return inflateCircle(circle, min, max, false);
    }

    /**
     * Finds the largest radius from min up to the calcMaxRadius cap at which no feature pixel is
     * hit. It first grows in polkaSizeDot steps until a hit, keeping the last clean step in xx,
     * then walks down one pixel at a time from the hit radius to the first clean one. Example: min
     * 10, cap 40, step 4: radii 10, 14 and 18 are clean and 22 hits, so xx is 18. The walk then
     * tests 22, 21 and 20; if 20 is clean it returns 20 with the last hit pixel. With isShift the
     * circle is left unchanged.
     */
    private static inflateCircleReturn inflateCircle(Circle circle, int min, int max, boolean isShift) {

        int xx = 0;

        int maxI = min;

        int maxR = calcMaxRadius(circle.x, circle.y, max);
        Point crashedPoint = null;

        // maxI ends either at the first radius that hit or at the first step at or past the cap.
        for (maxI = min; maxI < maxR; maxI += ctxt.polkaSizeDot) {

            Point p = getCrashedPoint(circle.x, circle.y, maxI);
            if (p != null) {
                crashedPoint = p;
                break;
            }
            xx = maxI;
        }

        // xx stays 0 when the first step already hit or min is not below the cap, including a
        // negative cap inside another circle. This is the failure result, with r set to -1.
        if (xx == 0) {
            if (!isShift) {
                circle.r = -1;
            }
             return new inflateCircleReturn(false, crashedPoint, -1);
        }
        else if (xx == maxR) {

            if (!isShift) {
                circle.r = xx;
            }

            return new inflateCircleReturn(true, null, xx);
        }

        // When the last clean step is within 10 pixels of the cap, the downward walk starts from
        // the cap itself. Example: cap 40 with xx 34 starts at 40, since 30 <= 34.
        if ((xx <= maxR && maxR-10 <= xx)) {
            maxI = maxR;
        }

        // Walks down by one until a clean radius is found, keeping the most recent hit; if every
        // radius above xx hits, maxI ends at xx.
        for (; xx < maxI; maxI--) {
            Point p = getCrashedPoint(circle.x, circle.y, maxI);

            if (p != null) {
                crashedPoint = p;
            } else {
                break;
            }
        }

        // The found radius is also written to the circle unless isShift.
        if (!isShift) {
            circle.r = maxI;
        }

        return new inflateCircleReturn(true, crashedPoint, maxI);
    }

    /**
     * Composites onto dest, or onto the source itself when dest is null. The source is copied into
     * dest, the mask is optionally replaced by a blurred, inpainted copy of the source and then
     * tinted with outputPen. Holes are cleared where the circles sit, and the mask is drawn over
     * dest and recycled, so output can run only once per mask.
     */
    private static void output(Bitmap dest) {

        boolean blurInputImage = ApplicationContext.getInstance().getUserSettings().getOutputColor().isBlur();

        if (dest == null) {
            ctxt.outputToSrc = true;
            ctxt.dest = ctxt.src;
        } else {
            ctxt.outputToSrc = false;
            ctxt.dest = dest;
        }

        ctxt.destCanvas = new Canvas(ctxt.dest);

        Mat m = null;

        // Grayscale copy of the mask, whose non-zero areas become the regions to inpaint.
        if (blurInputImage) {
            m = Utils.bitmapToMat(ctxt.mask.copy(Bitmap.Config.ARGB_8888, true));
            Imgproc.cvtColor(m,m,Imgproc.COLOR_RGBA2GRAY, 1);
        }

        if (!ctxt.outputToSrc) {
            // The source is scaled to fill dest when their sizes differ.
            BitmapDrawable srcDrawer = new BitmapDrawable(ctxt.src);
            srcDrawer.setBounds(0, 0, ctxt.dest.getWidth(), ctxt.dest.getHeight());
            srcDrawer.draw(ctxt.destCanvas);
        }

        // カラーブラーOnの場合のみ処理
        if (blurInputImage) {
            Mat mat = Utils.bitmapToMat(ctxt.src.copy(Bitmap.Config.ARGB_8888, true));

            Mat inpaint = new Mat();

            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2RGB, 3);

            // マスクを膨張させる
            {
                // Dilation with OpenCV's default 3x3 kernel for three iterations widens the mask
                // regions before they become the inpaint mask.
                Imgproc.morphologyEx(m, inpaint, Imgproc.MORPH_DILATE, new Mat(), new org.opencv.core.Point(-1, -1), 3);
            }

            // Fills the dilated regions of the RGB source from their surroundings (radius 15,
            // Navier-Stokes); the result overwrites m, which no longer holds the grayscale mask.
            Photo.inpaint(mat, inpaint, m, 15, Photo.INPAINT_NS);
            // A 31 by 31 Gaussian blur of the inpainted picture, which is then converted to RGBA
            // and written into the mask bitmap. From here the mask bitmap holds that picture, and
            // it must match the source's size for matToBitmap.
            Imgproc.GaussianBlur(m, inpaint, new Size(31, 31), 0, 0);

            Mat inpaint1 = new Mat();
            Imgproc.cvtColor(inpaint, inpaint1, Imgproc.COLOR_RGB2RGBA, 4);

            mat.release();
            inpaint.release();
            m.release();

            Utils.matToBitmap(inpaint1, ctxt.mask);
            inpaint1.release();

        }

        if (blurInputImage) {
            // With blur, outputPen paints at alpha 0x40, about a quarter, so the blurred picture
            // shows through its colour.
            ctxt.outputPen.setAlpha(0x40);
        }
        ctxt.outputPen.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // Tints the whole mask layer with outputPen before the holes are cut.
        ctxt.maskCanvas.drawRect(0, 0, ctxt.width, ctxt.height, ctxt.outputPen);

        Paint pen1 = new Paint();
        // Colour 0 with SRC mode writes fully transparent pixels, clearing each circle's area in
        // the mask.
        pen1.setColor(0);
        pen1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        drawCircles(ctxt.maskCanvas, ctxt.createdCircles, pen1);

        // check if outputing destination to source
        {
            // When drawing onto the source and both bitmaps were recycled, the image is loaded
            // again from the input file.
            if (ctxt.outputToSrc && ctxt.dest.isRecycled() && ctxt.src.isRecycled()) {
                // re-load source image
                ctxt.dest = ImageFileManager.loadImageFromUri(ctxt.activity, ApplicationContext.getInstance().getInputFile());
            }
        }

        Paint paint = new Paint();
        // The mask layer goes over dest through a clamped shader; its transparent circles leave
        // dest visible there. After this the mask is recycled and unusable.
        BitmapShader bs = new BitmapShader(ctxt.mask, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bs);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        ctxt.destCanvas.drawRect(0, 0, ctxt.width, ctxt.height, paint);
        ctxt.mask.recycle();

        // QRコードの画像を描く
        if ( ProductDefinitions.DISABLE_STAMP_QRCODE == false &&
                ProductDefinitions.STAMP_QRCODE_CONDITION_OF_MIN_SIZE <= ctxt.src.getWidth() &&
                ProductDefinitions.STAMP_QRCODE_CONDITION_OF_MIN_SIZE <= ctxt.src.getHeight() ) {

            // フレーム部分の寸法
            int margin = 10;
            // QRコードの寸法
            int destSideSize = ctxt.dest.getWidth() / 2;

            // The QR image goes in the bottom-right area: left at half the width + 20, top at
            // height minus half the width + 20, right and bottom 10 in from the edges. Example: a
            // 1000 by 1500 dest gives (520, 1020, 990, 1490).
            Bitmap qr = ((BitmapDrawable) ctxt.activity.getResources().getDrawable(R.drawable.qr_code_transparent)).getBitmap();

            // QRコード画像のフルサイズ
            Rect srcSize = new Rect(0, 0, qr.getWidth(), qr.getHeight());
            // フレームおよびQRコードのサイズ
            Rect destSize = new Rect(destSideSize + 20, ctxt.dest.getHeight() - destSideSize + 20, ctxt.dest.getWidth() - margin, ctxt.dest.getHeight() - margin);

            // QRコードの下に敷く白フレーム
            int frameMargin = -12;
            // The negative frameMargin grows the frame by 12 on each side, so the example becomes
            // (508, 1008, 1002, 1502).
            Rect qrFrame = new Rect(
                    destSize.left - frameMargin,
                    destSize.top - frameMargin,
                    destSize.right + frameMargin,
                    destSize.bottom + frameMargin);

            Paint penQrFrame = new Paint();
            // White at alpha 0x60, so the image under the frame still shows dimly.
            penQrFrame.setColor(0x60ffffff);
            penQrFrame.setAntiAlias(true);
            penQrFrame.setDither(true);

            ctxt.destCanvas.drawRect(qrFrame, penQrFrame);

            // A null paint draws the QR bitmap with default settings, scaled from its full size
            // into destSize.
            ctxt.destCanvas.drawBitmap(qr, srcSize, destSize, null);
        }
    }

    /**
     * Public wrapper that times output. createPolkadImage must have run on this context first, and
     * the mask is recycled afterwards.
     */
    public static void paintToDestination(Bitmap dest) {

        StopWatch sw = new StopWatch();
        sw.start();
        output(dest);
        long time = sw.stop();
        Const.LogI("[TimeLog]", "paintDestination()        " + (double)time / (1000.0 * 1000.0 * 1000.0) + "(sec)");
    }

    /**
     * Moves c away from the pixel it crashed into, to the spot on that line that can hold the
     * biggest circle, up to max. The search end is center + ratio * (center - crashed). For
     * example, center (50,50), crashed (60,50) and ratio 0.5 give an end of (45,50).
     */
    private static boolean shiftCircle(Circle c, Point crashed, double ratio, int max) {

        // 丸の座標からぶつかった点と逆の方向へ進めた探索終点の座標を計算
        searchEndPoint2d.set(c.x, c.y);
        // The vector from the crashed pixel toward the centre, scaled by ratio, points away from
        // the hit.
        searchEndPointMover.set(crashed.x, crashed.y, c.x, c.y);
        searchEndPointMover.scalerMultiply(ratio);
        searchEndPoint2d.move(searchEndPointMover);

        // The crashed pixel is ignored during the walk, so it never counts as the obstacle.
        handler.setStart(crashed);

        searchStartPoint.set(c.x, c.y);
        searchEndPoint.set((int)Math.round(searchEndPoint2d.getX()), (int)Math.round(searchEndPoint2d.getY()));
        // Walks from the centre to the search end; the handler stops at the first feature pixel
        // and keeps it in handler.end.
        Point lastPixel = PixelLiner.getPixelsOfLine(searchStartPoint, searchEndPoint, handler);

        Point l0;

        // l0 is that feature, or the last walked pixel when none was met.
        if (handler.end != null) {
            l0 = handler.end;
        } else {
            l0 = lastPixel;
        }

        // Repeated midpoints split the centre–l0 segment into eighths: c0 to c6 sit at 1/8 through
        // 7/8, in that order. Example: centre (0,0) and l0 (80,0) give x = 10, 20, ..., 70.
        Point c3 = PolkaGenerator.getCenter(c.x, c.y, l0.x, l0.y);
        Point c1 = PolkaGenerator.getCenter(c.x, c.y, c3.x, c3.y);

        Point c0 = PolkaGenerator.getCenter(c.x, c.y, c1.x, c1.y);
        Point c2 = PolkaGenerator.getCenter(c1, c3);

        Point c5 = PolkaGenerator.getCenter(c3, l0);
        Point c6 = PolkaGenerator.getCenter(c5, l0);

        Point c4 = PolkaGenerator.getCenter(c3, c5);

        seven.clear();

        seven.add(c0);
        seven.add(c1);
        seven.add(c2);

        seven.add(c3);

        seven.add(c4);
        seven.add(c5);
        seven.add(c6);

        // Candidates start at the current radius, so a move is taken only when a point fits a
        // strictly larger circle. Ties keep the earlier point, and failed tries (-1) never win.
        int min = c.r;
        maxCircle.set(c.x, c.y, c.r, null);
        curCircle.set(c.x, c.y, c.r, null);

        for (Point p : seven) {

            curCircle.x = p.x;
            curCircle.y = p.y;

            // This call also writes the found radius into curCircle.r, which copyFrom then carries
            // over.
            inflateCircleReturn ret = inflateCircle(curCircle, min, max, false);

            if (maxCircle.r < ret.maxRadius) {
                maxCircle.copyFrom(curCircle);
            }
        }

        // c takes the best candidate's values; if none beat c.r, they equal c's own.
        if (maxCircle != c) {
            c.copyFrom(maxCircle);
        }

        // Clears start and end so the next call begins fresh.
        handler.reset();

        return true;
    }

    /**
     * Resolves the named points to coordinates when built, so each pass reads their positions at
     * that moment.
     */
    static class CreateBetterPolkaOnLineArgs {

        public Point2i start;
        public Point2i end;
        public int min;
        public int max;
        public int interval;

        public CreateBetterPolkaOnLineArgs(PolkaGenerator.NamedPoints start, PolkaGenerator.NamedPoints end, int min, int max, int interval) {
            this.start = start.getPoint();
            this.end = end.getPoint();
            this.min = min;
            this.max = max;
            this.interval = interval;
        }
    }

    // 線上で start 以外の最初の塗られたピクセルを end に記録して探索を止める
    static class PixelLinerHandler implements PixelLiner.GetPixelsOfLineHandler {

        /**
         * Pixel to ignore, set by setStart before each walk; it must be set before the walk meets
         * any feature pixel.
         */
        private Point start;
        /**
         * First feature pixel met, or null if none.
         */
        public Point end;

        public PixelLinerHandler() {}

        /**
         * Returning true continues the walk; false ends it after recording the pixel. Positions
         * whose value reads null count as empty.
         */
        @Override
        public boolean recievePixel(int xx, int yy) {
            Integer pix = PolkaGenerator.getPixelNullable(xx, yy);

            if (pix !=  null && pix != Const.MASK_LAYER_BLACK_BYTE) { // some feature found
                if (start.x == xx && start.y == yy) {
                    return true;
                }
                end = new Point(xx, yy);
                return false;
            }
            return true;
        }

        public void setStart(Point start) {
            this.start = start;
        }

        public void reset() {
            this.start = null;
            this.end = null;
        }
    }

    /**
     * Result of inflateCircle: stat says whether any radius fitted, crashedPoint is the last
     * feature pixel hit (null if none), and maxRadius is the radius found, or -1 on failure.
     */
    static class inflateCircleReturn {
        public Boolean stat;
        public Point crashedPoint;
        public int maxRadius;

        /**
         * The default marks success with no hit and radius 0.
         */
        inflateCircleReturn() {
            stat = true;
        }
        inflateCircleReturn(boolean stat, Point crashedPoint, int maxRadius) {
            this.stat = stat;
            this.crashedPoint = crashedPoint;
            this.maxRadius = maxRadius;
        }
    }
}
