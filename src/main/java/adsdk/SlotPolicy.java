package adsdk;

public interface SlotPolicy {
}
