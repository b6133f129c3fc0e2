/*
 * Gives one shared EncounterTable, built once when the class initializes; it cannot be
 * instantiated.
 */
package unnamed;

final class ConfigHolder {
    static final EncounterTable instance = new EncounterTable();

    private ConfigHolder() {
    }
}
