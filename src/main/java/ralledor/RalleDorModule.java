/*
 * Adds nothing to PokerModule; only its runtime class passed to loadResources differs.
 */
package ralledor;

import unnamed.PokerModule;

public class RalleDorModule extends PokerModule {
}
