/*
 * Keeps the three samples with the largest magnitude seen so far, in descending order, without
 * storing the rest. offer compares each new sample against best, second and third, shifting the
 * lower slots down when it ranks higher. A sample whose magnitude only ties a filled slot, or
 * falls below all three, is dropped. A sample's magnitude is its absolute value or, for three
 * axes, the sum of the absolute components.
 */
package com.sy.adsdk.core;

public class TopThreeTracker {
    public Sample best = null; // 最大值
    public Sample second = null; // 次大值
    public Sample third = null; // 第三大值

    /**
     * Number of filled slots, capped at 3. While it is 0, best is still empty.
     */
    public int count = 0; // 计数器

    public void offer(Sample sample) {
        try {
            if (count == 0) {
                best = sample;
                count++;
                return;
            }

            // 如果当前值比最大值大，则更新最大值、次大值和第三大值
            if (sample.magnitude() > best.magnitude()) {
                third = second;
                second = best;
                best = sample;
            } else if (second == null || sample.magnitude() > second.magnitude()) {
                third = second;
                second = sample;
            } else if (third == null || sample.magnitude() > third.magnitude()) {
                third = sample;
            } else {
                return;
            }
            count = Math.min(count + 1, 3);
        } catch (Throwable ignore) {

        }
    }

    public interface Sample {
        float magnitude();

        String describe();
    }

    public static class ScalarSample implements Sample {
        public float value;

        public ScalarSample(float value) {
            this.value = value;
        }

        @Override
        public float magnitude() {
            return Math.abs(value);
        }

        @Override
        public String describe() {
            return "" + value;
        }
    }

    public static class Vec3Sample implements Sample {
        public float x, y, z;

        public Vec3Sample(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public float magnitude() {
            // Sum of absolute components, so (1, -2, 3) gives 6.
            return Math.abs(x) + Math.abs(y) + Math.abs(z);
        }

        @Override
        public String describe() {
            // Joins the components with underscores, so (1, -2, 3) reads as "1.0_-2.0_3.0".
            return x + "_" + y + "_" + z;
        }
    }
}
