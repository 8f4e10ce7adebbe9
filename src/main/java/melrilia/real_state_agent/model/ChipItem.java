package melrilia.real_state_agent.model;

/**
 * One choice in a row of chips: its label and whether it is picked.
 */
public class ChipItem {
    private String name;
    /**
     * This starts false, so a new chip is unpicked until setSelected(true) is called.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
