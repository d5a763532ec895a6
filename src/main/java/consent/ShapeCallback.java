/*
 * Callback receiving a ShapeResult once a shape is ready.
 */
package consent;

public interface ShapeCallback {
    void onShapeReady(ShapeResult result);
}
