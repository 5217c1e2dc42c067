package com.sy.adsdk.api.ad;

/** Two values handed back together. */
public class AdPair<A, B> {
    private final A first;
    private final B second;

    public AdPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() { return first; }
    public B getSecond() { return second; }
}
