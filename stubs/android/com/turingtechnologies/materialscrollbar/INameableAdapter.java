// Stand-in for MaterialScrollBar's INameableAdapter (that library is served nowhere):
// an adapter that names the letter of each element for the AlphabetIndicator.
package com.turingtechnologies.materialscrollbar;

public interface INameableAdapter {
    Character getCharacterForElement(int element);
}
