/*
 * MIDlet entry point that owns one GameScreen. startApp calls showLogo and makes the screen
 * current, and pauseApp calls checkExitScene. quit calls destroyApp and then notifyDestroyed,
 * ignoring any MIDletStateChangeException.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class swakzMIDlet extends MIDlet
{
    public GameScreen game = new GameScreen(this);

    public void startApp()
    {	
    	game.showLogo();
    	Display.getDisplay(this).setCurrent(game);
    }

    public void pauseApp()
    {
        game.checkExitScene();
    }

    public void destroyApp(boolean unconditional)
        throws MIDletStateChangeException
    {
    }

    void quit()
    {
        try
        {
            destroyApp(false);
            notifyDestroyed();
        }
        catch (MIDletStateChangeException ex)
        {
        }
    }
}
