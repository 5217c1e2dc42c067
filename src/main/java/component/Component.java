package component;

public interface Component {

    void destroy();
}
