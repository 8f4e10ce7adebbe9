/*
 * Bean with a no-argument constructor and getter/setter pairs so a mapper can fill it: a search
 * tag and a list of image URL strings.
 */
package melrilia.real_state_agent.model;

import java.util.List;

// A festival's greeting images, stored under "Festive Calender"/<festival name>.
public class UploadedFile {

    private String searchTag;
    private List<String> imageUrl;

    public UploadedFile() {
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }
}
