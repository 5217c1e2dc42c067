package adsdk;

public interface Component {
}
