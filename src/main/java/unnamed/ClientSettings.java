package unnamed;

/**
 * Settings of the client, handed to each game frame.
 */
public class ClientSettings {
}
