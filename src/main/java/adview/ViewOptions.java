package adview;

public interface ViewOptions {
}
