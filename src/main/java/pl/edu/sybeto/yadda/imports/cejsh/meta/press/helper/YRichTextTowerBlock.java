/*
 * Keeps a list of floors indexed by depth, floor zero holding an empty root. Asking for floor d
 * links it to floor d-1's current node, adding a floor when d equals the count, so children of an
 * element at depth d land inside it.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.helper;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YRichText;

public class YRichTextTowerBlock {

    protected Logger log = LoggerFactory.getLogger(YRichTextTowerBlock.class);

    private List<Floor> building;

    public YRichTextTowerBlock() {
        reset();
    }

    public YRichText.Node getRoot() {
        return building.get(0).getCurrentParent();
    }

    public Floor getFloor(int floorId) {
        int size = building.size();
        // Pre-order depth grows by one per step: with floors 0..2, depth 3 adds a floor whose
        // parent is floor 2's current node.
        if (floorId == size) {
            Floor previusFloor = getPreviusFloorFor(floorId);
            Floor floor = new Floor(previusFloor.getCurrentNode());
            building.add(floor);
        } else if (floorId > size) {
            if (log.isWarnEnabled()) {
                log.warn("expected =  {}, actual = {}", size, floorId);
            }
            // A jump past the top is clamped to the highest floor, attaching the node there.
            floorId = size - 1;
        }

        Floor previusFloor = getPreviusFloorFor(floorId);
        Floor current = building.get(floorId);
        // Floor d-1 may have a newer current node since floor d was last used; without re-linking,
        // a second sibling's children would attach to the first sibling.
        current.setCurrentParent(previusFloor.getCurrentNode());

        return current;
    }

    private Floor getPreviusFloorFor(int floorId) {
        return building.get(floorId - 1);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("building", building).toString();
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof YRichTextTowerBlock)) {
            return false;
        }
        YRichTextTowerBlock other = (YRichTextTowerBlock) object;
        return Objects.equal(building, other.building);
    }

    public void reset() {
        // The root has no namespace or name; callers read only its parts.
        YRichText.Node root = new YRichText.Node(null, null);
        Floor rootFloor = new Floor(root);
        building = new ArrayList<Floor>();
        building.add(rootFloor);
    }
}
