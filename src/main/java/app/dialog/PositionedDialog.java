/*
 * A Dialog base class that keeps the dialog placed relative to the stage edges. setAlignment
 * records an anchor and offsets. reposition() turns them into x and y from the current stage and
 * dialog sizes, and show() calls it once the dialog is on a stage. repositionAll reapplies
 * placement to every such dialog at the stage root. The stage size can change.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.Iterator;

public class PositionedDialog extends Dialog {
    public enum HorizontalAlign {
        LEFT,
        RIGHT,
        CENTRE,
    }

    public enum VerticalAlign {
        TOP,
        BOTTOM,
        CENTRE
    }

    private float offsetX;
    private float offsetY;
    private HorizontalAlign horizontalAlign = HorizontalAlign.CENTRE;
    private VerticalAlign verticalAlign = VerticalAlign.CENTRE;

    public PositionedDialog(String title, Skin skin, String styleName) {
        super(title, skin, styleName);
    }

    /**
     * Only direct children of the stage root are visited, and other actors are skipped.
     */
    public static void repositionAll(Stage stage) {
        for (Iterator<Actor> i = stage.getActors().iterator(); i.hasNext(); ) {
            Actor actor = i.next();
            if (actor instanceof PositionedDialog) {
                ((PositionedDialog) actor).reposition();
            }
        }
    }

    /**
     * RIGHT and TOP measure the offset in from the far edge. CENTRE ignores the offset. For
     * example, with a stage width of 800, a dialog width of 300, RIGHT and an offset of 10, x is
     * 490. LEFT and BOTTOM use the offset unchanged.
     */
    public void reposition() {
        float x, y;
        switch (horizontalAlign) {
            case RIGHT:
                x = Math.round(getStage().getWidth() - getWidth() - offsetX);
                break;
            case LEFT:
                x = offsetX;
                break;
            default:
                x = Math.round((getStage().getWidth() - getWidth()) / 2);
                break;
        }
        switch (verticalAlign) {
            case TOP:
                y = Math.round(getStage().getHeight() - getHeight() - offsetY);
                break;
            case BOTTOM:
                y = offsetY;
                break;
            default:
                y = Math.round((getStage().getHeight() - getHeight()) / 2);
                break;
        }
        setPosition(x, y);
    }

    @Override
    public Dialog show(Stage stage) {
        super.show(stage);
        reposition();
        return this;
    }
    /**
     * Takes effect on the next reposition() or show(). It does not move the dialog itself.
     */
    public void setAlignment(HorizontalAlign halign, float xOffs, VerticalAlign valign, float yOffs) {
        horizontalAlign = halign;
        offsetX = xOffs;
        verticalAlign = valign;
        offsetY = yOffs;
    }
}
