package melrilia.real_state_agent.model;

/**
 * One home-screen banner as stored under "banner": the address of its image.
 */
public class BannerRecord {

    public String image;

    /**
     * The empty constructor lets the database mapper create the record and then fill the public
     * field.
     */
    public BannerRecord() {
    }

    public String getImage() {
        return image;
    }
}
