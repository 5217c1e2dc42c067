package xb;

/**
 * Where a holder stands in a layout: its state's index, -1 when it has none.
 */
public final class LayoutInfo {
    public final State state;

    public LayoutInfo(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public static final class State {
        public final int index;

        public State(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
