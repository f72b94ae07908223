/*
 * Renders a lock pattern as a square bitmap and saves it as a PNG in the app's private storage,
 * returning the file path. Digit characters become dot numbers 1 to 9 on a 3 by 3 grid; unused
 * dots are drawn small and grey, used dots get large circles joined in order by lines and numbered
 * by their place in the sequence. The same coordinate formula appears in each drawing loop, so a
 * layout change must be made in all three.
 */
package security.scan.antivirus.protection.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.util.ResourceHelper;

public class PatternImage {
    /**
     * size is the bitmap width and height in pixels and must be positive; each grid cell is size/3
     * wide.
     */
    public static String createPatternImage(Context context,char[] sequence,int size) {
        List<Integer> pattern = parsePattern(sequence);

        int[] colors = new int[size * size];
        for (int i = 0; i < size * size; i++) {
            colors[i] = R.color.hd;
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(ResourceHelper.getColor(R.color.dd));

        // Set the pattern number text style
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(40f);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Set the pattern line and circle style
        Paint circlePaint = new Paint();
        circlePaint.setColor(ResourceHelper.getColor(R.color.hd));
        circlePaint.setStrokeWidth(10f);

        // Set the style of the dots that are not part of the pattern
        Paint innerCirclePaint = new Paint();
        innerCirclePaint.setColor(Color.LTGRAY);

        int[] lastPoint = new int[2];
        // Draw the dots that are not part of the pattern
        for (int i : getRemainingDots(pattern)) {
            // Column is (i-1)%3 and row (i-1)/3, placed at the cell center; with size 300, dot 5
            // gives x = 1*300/3 + 50 = 150 and y = 150, the middle, while dot 1 gives 50,50.
            int x = (i - 1) % 3 * size / 3 + size / 3 / 2;
            int y = (i - 1) / 3 * size / 3 + size / 3 / 2;
            canvas.drawCircle(x, y, 20f, innerCirclePaint);
        }

        int index = 1;
        // Draw the pattern connecting lines and outer circles
        for (int i : pattern) {
            int x = (i - 1) % 3 * size / 3 + size / 3 / 2;
            int y = (i - 1) / 3 * size / 3 + size / 3 / 2;

            // The first dot has no predecessor, so lines start at the second dot, joining it to
            // lastPoint.
            if (index > 1) {
                canvas.drawLine(lastPoint[0], lastPoint[1], x, y, circlePaint);
            }

            canvas.drawCircle(x, y, 40f, circlePaint);

            lastPoint[0] = x;
            lastPoint[1] = y;

            index++;
        }

        // Draw the pattern number
        String positionInfo = "";
        index = 1;
        for (int i : pattern) {
            int x = (i - 1) % 3 * size / 3 + size / 3 / 2;
            int y = (i - 1) / 3 * size / 3 + size / 3 / 2;
            // Adding a third of the text height moves the baseline down so the number sits roughly
            // centered on the dot.
            canvas.drawText(String.valueOf(index), x, y + (textPaint.descent() - textPaint.ascent()) / 3f, textPaint);
            positionInfo += "-" + x + "," + y + "-";
            index++;
        }

        canvas.save();
        canvas.restore();
        return saveBitmap(context, bitmap, String.valueOf(System.currentTimeMillis()));
    }

    private static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        String path = null;
        try {
            // Opening and closing a private file makes sure the app's files directory exists
            // before the subfolder is made.
            context.openFileOutput("temp_files", Context.MODE_PRIVATE).close();
            File file = new File(getFilesPath(context) + "/patterns/");
            if (!file.exists()) {
                // mkdir creates only this one level, which works because the parent was ensured
                // above.
                file.mkdir();
            }
            // The name is ZZ plus the current time in milliseconds, so images from separate calls
            // get distinct names unless made in the same millisecond.
            File f = new File(getFilesPath(context) + "/patterns/", "ZZ" + fileName + ".png");

            try {
                f.createNewFile();
                FileOutputStream fOut = new FileOutputStream(f);
                // Write the bitmap as PNG
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                fOut.flush();
                fOut.close();
            } catch (Exception e) {

            }
            // Write errors are caught inside, so the path is still returned then; only an earlier
            // failure leaves null.
            path = f.getAbsolutePath();
        } catch (Exception e) {

        }
        return path;
    }


    private static List<Integer> parsePattern(char[] sequence) {
        List<Integer> pattern = new ArrayList<>();
        for (char i : sequence) {
            // Each character must be a decimal digit, else parseInt throws; '0' becomes dot 1 and
            // '8' dot 9, so the sequence 0,4,8 is the diagonal 1,5,9.
            pattern.add(Integer.parseInt(String.valueOf(i)) + 1);
        }
        return pattern;
    }

    private static List<Integer> getRemainingDots(List<Integer> pattern) {
        List<Integer> remainingDots = new ArrayList<>();
        // Dots are numbered 1 to 9
        for (int i = 1; i <= 9; i++) {
            // A pattern of 1,5,9 leaves 2,3,4,6,7,8 here.
            if (!pattern.contains(i)) {
                remainingDots.add(i);
            }
        }
        return remainingDots;
    }

    private static String getFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

}
