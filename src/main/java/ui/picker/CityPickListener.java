/*
 * Callback base class; subclasses override only the selection or cancel events they need.
 */
package ui.picker;

import com.elrivia.doctorletter.model.data.parse.Faculty;

public abstract class CityPickListener {
    public void onCitySelected(Faculty province, Faculty.ChildFaculty child) {}

    public void onCancel() {
    }
}
