package xb;

/**
 * The call-to-action button (open, download).
 */
public class CtaComponent extends ButtonComponent {

    public CtaComponent(String name) {
        super(name);
    }
}
