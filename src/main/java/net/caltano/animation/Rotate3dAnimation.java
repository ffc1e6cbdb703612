/*
 * A view animation that rotates around one axis with a Camera, optionally moving along z, and
 * pivots on a given centre point. The axis constants are Byte objects compared with equals; any
 * other value, null included, rotates around Z.
 */
package net.caltano.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
    public static final Byte AXIS_X = 0;
    public static final Byte AXIS_Y = 1;
    public static final Byte AXIS_Z = 2;
    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepth;
    private final boolean mReverse;
    private Camera mCamera;
    private Byte mAxis;

    public Rotate3dAnimation(float fromDegrees, float toDegrees,
                             float centerX, float centerY, float depth, Byte axis, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepth = depth;
        mAxis = axis;
        this.mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // A fresh Camera per initialize; applyTransformation relies on this having run first.
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = mFromDegrees;
        // Linear between the two angles; from -360 to 360 at time 0.25 gives -180.
        float degrees = fromDegrees + ((mToDegrees - fromDegrees) * interpolatedTime);

        final float centerX = mCenterX;
        final float centerY = mCenterY;
        final Camera camera = mCamera;

        final Matrix matrix = t.getMatrix();

        camera.save();
        // reverse moves the view from depth 0 to mDepth over the run; otherwise it moves from
        // mDepth back to 0.
        if (mReverse) {
            camera.translate(0.0f, 0.0f, mDepth * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, mDepth * (1.0f - interpolatedTime));
        }
        if (AXIS_X.equals(mAxis)) {
            camera.rotateX(degrees);
        } else if (AXIS_Y.equals(mAxis)) {
            camera.rotateY(degrees);
        } else {
            camera.rotateZ(degrees);
        }
        camera.getMatrix(matrix);
        // Restoring undoes this frame's translate and rotate, so the next frame starts from a
        // clean camera.
        camera.restore();

        // Shifting the centre to the origin before, and back after, makes the rotation pivot on
        // (centerX, centerY) instead of the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
