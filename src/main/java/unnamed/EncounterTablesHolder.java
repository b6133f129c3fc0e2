/*
 * Creates one shared EncounterTables, built when instance is first read.
 */
package unnamed;

final class EncounterTablesHolder
{

    static final EncounterTables instance;

    private EncounterTablesHolder()
    {
    }

    static 
    {
        instance = new EncounterTables();
    }
}
