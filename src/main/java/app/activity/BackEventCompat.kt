package app.activity

import android.window.BackEvent

/**
 * Copies the four values out of the platform BackEvent once at construction; the event itself is
 * not kept, so later reads never go back to it.
 */
class BackEventCompat constructor(backEvent: BackEvent) {
    /** X location of the touch point.  */
    public val touchX: Float

    /** Y location of the touch point.  */
    public val touchY: Float

    /** How far along the back gesture is.  */
    public val progress: Float

    /** Edge the swipe starts from.  */
    public val swipeEdge: Int

    init {
        touchX = BackEventHelper.touchX(backEvent)
        touchY = BackEventHelper.touchY(backEvent)
        progress = BackEventHelper.progress(backEvent)
        swipeEdge = BackEventHelper.swipeEdge(backEvent)
    }

    override fun toString(): String {
        return ("BackEventCompat{"
                + "touchX=" + touchX
                + ", touchY=" + touchY
                + ", progress=" + progress
                + ", swipeEdge=" + swipeEdge
                + '}')
    }
}
