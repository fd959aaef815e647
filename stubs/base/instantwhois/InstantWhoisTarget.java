package base.instantwhois;

/**
 * Stand-in for the game client's instant whois target; only the nested factory type is used.
 */
public interface InstantWhoisTarget {

    interface InstantWhoisComponentWrapperFactory {
    }
}
