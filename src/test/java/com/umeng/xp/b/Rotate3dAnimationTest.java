/*
 * Checks the camera steps and the resulting matrix of Rotate3dAnimation at one point in time by
 * replacing its private camera field with a LoggingCamera through reflection. apply initializes
 * the animation for a 100 by 100 view and parent, applies the transformation at the given
 * interpolated time, maps the point through the transformation matrix, and returns the camera's
 * log.
 */
package com.umeng.xp.b;

import static org.junit.Assert.assertEquals;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Transformation;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Rotate3dAnimationTest {

    /** Robolectric's Camera does nothing: this one logs its steps and projects as a 2x scale. */
    static class LoggingCamera extends Camera {
        final StringBuilder log = new StringBuilder();

        public void save() { log.append("save "); }
        public void restore() { log.append("restore"); }
        public void translate(float x, float y, float z) { log.append("z " + z + " "); }
        public void rotateX(float deg) { log.append("rotateX " + deg + " "); }
        public void rotateY(float deg) { log.append("rotateY " + deg + " "); }
        /**
         * A scale of 2 about the origin makes the pivot shift that the animation adds around the
         * camera matrix visible in the mapped point.
         */
        public void getMatrix(Matrix m) { log.append("matrix "); m.setScale(2, 2); }
    }

    private static String apply(Rotate3dAnimation anim, float time, float[] point) throws Exception {
        anim.initialize(100, 100, 100, 100);
        LoggingCamera camera = new LoggingCamera();
        // The field is private, so setAccessible is needed before the camera can be replaced.
        Field f = Rotate3dAnimation.class.getDeclaredField("camera");
        f.setAccessible(true);
        f.set(anim, camera);
        Transformation t = new Transformation();
        anim.applyTransformation(time, t);
        t.getMatrix().mapPoints(point);
        return camera.log.toString();
    }

    @Test
    public void transformationAtAGivenTime() throws Exception {
        float[] p = {100, 50};
        // At time 0.25 of a turn from 0 to 90 degrees the angle is 22.5.
        assertEquals("save z 25.0 rotateY 22.5 matrix restore",
                apply(new Rotate3dAnimation(0, 90, 50, 50, false, false), 0.25f, p));
        // the camera's matrix pivots on the center (50, 50): (100, 50) is 50 right of it, then 100
        assertEquals(150, p[0], 0.001);
        // The point lies on the center line y = 50, so scaling about (50, 50) gives (50 - 50) * 2
        // + 50 = 50.
        assertEquals(50, p[1], 0.001);
        // With both trailing flags true, the log shows rotateX instead of rotateY, and a depth of
        // 75.0, the complement of 25.0 at the same time.
        Rotate3dAnimation reverse = new Rotate3dAnimation(0, 90, 50, 50, true, true);
        reverse.setDuration(300);
        assertEquals("save z 75.0 rotateX 22.5 matrix restore", apply(reverse, 0.25f, p));
        assertEquals(300, reverse.getStartOffset()); // a reversed one waits one duration
    }
}
