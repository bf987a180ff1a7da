/**
 * Holds the text box's current page.
 */
public class Pager {

    // 当前页，从 0 开始
    public int page = 0;

    /**
     * TextBox.clear calls this, so the next text opens on its first page.
     */
    public void reset() {
        page = 0;
    }
}
