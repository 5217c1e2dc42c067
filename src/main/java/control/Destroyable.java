package control;

public interface Destroyable {

    void destroy();
}
