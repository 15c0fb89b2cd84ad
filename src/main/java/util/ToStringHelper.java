/*
 * Builds text of the form Name{a=1, b=2} from the target's simple class name and the pairs in the
 * order they were added. addPair returns this for chaining.
 */
package util;

import android.text.TextUtils;

import java.util.ArrayList;

public final class ToStringHelper
{
    private Object target;
    private ArrayList paramsList;
    
    public ToStringHelper(Object target) {
        // A null target throws NullPointerException with the message "null reference".
        this.target = Checks.checkNotNull(target);
        this.paramsList = new ArrayList();
    }
    
    public final ToStringHelper addPair(String name, Object value) {
        String pair = name + "=" + value;
        if (TextUtils.isEmpty(pair)) throw new IllegalArgumentException("Given String is empty or null");
        this.paramsList.add(pair);
        return this;
    }
    
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(100);
        builder.append(this.target.getClass().getSimpleName()).append('{');
        int size = this.paramsList.size();
        // A separator follows every pair but the last; with no pairs the result is Name{}.
        for (int i = 0; i < size; i++) {
            builder.append((String) this.paramsList.get(i));
            if (i < size - 1) builder.append(", ");
        }
        return builder.append('}').toString();
    }
}
