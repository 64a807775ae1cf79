/*
 * Mutable x, y, z vector that callers change in place through setters, additions, scaling and
 * rotation about an axis. length and lengthSquared use only x and y, while setLength, scale,
 * rotate, equals and hashCode use all three components.
 */
package app.aim;

import com.badlogic.gdx.math.MathUtils;

public final class Vector3 {

    private float x;
    private float y;
    private float z;

    public Vector3() {
    }

    /**
     * Multiplies each component by newMagnitude over the current three-component length, so
     * (3,4,0) with 10 uses factor 2 and becomes (6,8,0). A zero vector throws instead of dividing
     * by zero.
     */
    public void setLength(float newMagnitude) {
        float oldMagnitude = (float) Math.sqrt((this.x * this.x) + (this.y * this.y) + (this.z * this.z));
        if (oldMagnitude == 0) {
            throw new RuntimeException("Unable to set magnitude, current magnitude is zero");
        }
        float factor = newMagnitude / oldMagnitude;
        this.x *= factor;
        this.y *= factor;
        this.z *= factor;
    }
    public Vector3(Vector3 other) {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
    }

    /**
     * z keeps its default of 0.
     */
    public Vector3(float iX, float iY) {
        this.x = iX;
        this.y = iY;
    }

    public Vector3(float iX, float iY, float iZ) {
        this.x = iX;
        this.y = iY;
        this.z = iZ;
    }


    public void add(float addX, float addY, float addZ) {
        this.x += addX;
        this.y += addY;
        this.z += addZ;
    }

    /**
     * The factor is an int, so each component of vector is multiplied by a whole number before
     * being added.
     */
    public void addScaled(Vector3 vector, int factor) {
        this.x += vector.x * factor;
        this.y += vector.y * factor;
        this.z += vector.z * factor;
    }

    public void copyFrom(Vector3 copyFrom) {
        this.x = copyFrom.x;
        this.y = copyFrom.y;
        this.z = copyFrom.z;
    }

    public float length() {
        return (float) Math.sqrt(lengthSquared());
    }

    /**
     * Sums only the x and y squares, so (0,0,5) reports 0.
     */
    public float lengthSquared() {
        return (this.x * this.x) + (this.y * this.y);
    }

    /**
     * Components must match exactly as float values.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (Vector3.class != obj.getClass()) {
            return false;
        }
        Vector3 otherData = (Vector3) obj;
        return this.x == otherData.x && this.y == otherData.y && this.z == otherData.z;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getZ() {
        return this.z;
    }

    @Override
    public int hashCode() {
        return (int) (this.x + this.y + this.z);
    }

    public void scale(float size) {
        this.x *= size;
        this.y *= size;
        this.z *= size;
    }

    public void setXY(float x2, float y2) {
        this.x = x2;
        this.y = y2;
    }

    public void setXYZ(float x2, float y2, float z2) {
        this.x = x2;
        this.y = y2;
        this.z = z2;
    }

    public void setY(float newY) {
        this.y = newY;
    }

    public void setZ(float newZ) {
        this.z = newZ;
    }

    @Override
    public String toString() {
        return "(x=" + this.x + ",y=" + this.y + ",z=" + this.z + ")";
    }

    /**
     * Rotates this vector about the axis (rx, ry, rz) by the given angle in degrees.
     */
    public void rotate(float rx, float ry, float rz, float angleDegrees) {
        float xx = rx * rx;
        float yy = ry * ry;
        float zz = rz * rz;
        float xxPlusYy = xx + yy;
        float lenSq = xxPlusYy + zz;
        // An axis whose squared length is below 1e-9 leaves the vector unchanged.
        if ((double) lenSq < 1.0E-9d) {
            return;
        }
        float length = (float) Math.sqrt((double) lenSq);
        float angle = MathUtils.degreesToRadians * angleDegrees;
        float cosValue = MathUtils.cos(angle);
        float sinValue = MathUtils.sin(angle);
        float oneMinusCosValue = 1.0f - cosValue;
        float oldX = this.x;
        float xyTerm = rx * ry * oneMinusCosValue;
        float zSinTerm = rz * length * sinValue;
        float oldY = this.y;
        float xzTerm = rx * rz * oneMinusCosValue;
        float ySinTerm = ry * length * sinValue;
        float oldZ = this.z;
        float yzTerm = ry * rz * oneMinusCosValue;
        float xSinTerm = rx * length * sinValue;
        // Each new component applies the axis-angle rotation matrix for an axis of any length,
        // dividing each term by lenSq instead of normalising the axis first. About axis (0,0,1) by
        // 90 degrees, (1,0,0) becomes (0,1,0) up to rounding.
        this.x = ((yy + zz) * cosValue + xx) / lenSq * oldX + (xyTerm - zSinTerm) / lenSq * oldY + (xzTerm + ySinTerm) / lenSq * oldZ;
        this.y = (xyTerm + zSinTerm) / lenSq * oldX + (yy + (xx + zz) * cosValue) / lenSq * oldY + (yzTerm - xSinTerm) / lenSq * oldZ;
        this.z = (xzTerm - ySinTerm) / lenSq * oldX + (yzTerm + xSinTerm) / lenSq * oldY + (zz + xxPlusYy * cosValue) / lenSq * oldZ;
    }
}
