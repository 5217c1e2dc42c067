package collection;

import java.util.HashMap;

public class KeyValueMap<K, V> extends HashMap<K, V> {
}
