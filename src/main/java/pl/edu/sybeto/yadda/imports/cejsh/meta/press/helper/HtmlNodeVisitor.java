/*
 * Builds the rich-text tree while jsoup walks a document, handing each entered node to the tower
 * floor for its depth. Depth zero is the walk's start node, so it clears the tower and is not
 * added itself.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.helper;

import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

import pl.edu.sybeto.model.bwmeta.y.YRichText;

public class HtmlNodeVisitor implements NodeVisitor {

    private YRichTextTowerBlock towerBlock;

    public HtmlNodeVisitor(YRichTextTowerBlock towerBlock) {
        setTowerBlock(towerBlock);
    }

    public void setTowerBlock(YRichTextTowerBlock towerBlock) {
        if (towerBlock == null) {
            throw new NullPointerException("towerBlock can't be null");
        }
        this.towerBlock = towerBlock;
    }

    public YRichText.Node getRoot() {
        return towerBlock.getRoot();
    }

    @Override
    public void head(Node node, int depth) {
        if (depth == 0) {
            towerBlock.reset();
            return;
        }

        Floor floor = towerBlock.getFloor(depth);

        floor.addNode(node);
    }

    @Override
    public void tail(Node node, int depth) {
    }

}
