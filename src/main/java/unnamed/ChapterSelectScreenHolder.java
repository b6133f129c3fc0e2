/*
 * Creates one shared ChapterSelectScreen, built when instance is first read.
 */
package unnamed;

final class ChapterSelectScreenHolder
{

    static final ChapterSelectScreen instance;

    private ChapterSelectScreenHolder()
    {
    }

    static 
    {
        instance = new ChapterSelectScreen();
    }
}
