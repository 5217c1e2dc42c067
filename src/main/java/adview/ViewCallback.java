package adview;

public interface ViewCallback {
}
