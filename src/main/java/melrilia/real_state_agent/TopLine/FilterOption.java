/*
 * Runs the advanced filter screen, where the user picks a property category, a buy/sell/rent
 * purpose, a property type, a square-foot range and a price range, then saves the choices to
 * PrefManager and opens a detail screen. onCreate binds the views and builds the category and
 * purpose options from the stored category. loadPropertyTypes then reads the type and square-foot
 * lists from Firebase and, once all three reads return, builds the chip lists and spinners. Every
 * choice is mirrored as a text chip in selectedChips, which the summary cloud's adapter holds by
 * reference, and a chip's text is its only link back to the filter it came from. Unset filters are
 * kept as the string "0", and the price is kept as the raw pair of seek steps, e.g. "12 35".
 */
package melrilia.real_state_agent.TopLine;

import melrilia.real_state_agent.BuyersDetail;
import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.CommonUtils;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.ChipItem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Every widget listener below reads and writes the selection fields directly. The filter's state
 * therefore lives only in this activity's fields, and it is handed on through PrefManager when the
 * filter button is pressed.
 */
public class FilterOption extends AppCompatActivity {

    private Context context;
    /**
     * Scratch list reused by all three Firebase reads. Each result is copied out with toArray
     * before the next read clears the list, so the type and square-foot arrays stay independent of
     * each other.
     */
    private List<String> tempList;
    private PrefManager preferences;

    private Spinner sqftSpinner, protypeSpinner;
    private SeekBar minSeekBar, maxSeekBar;
    private TextView maxLabel, minLabel, resetButton, noteText, filterButton;

    private ImageView backButton;
    private RecyclerView propertyChips, propForChips;
    private RecyclerView chipCloud;
    private FilterChipAdapter chipAdapter;
    private ChipsLayoutManager chipsLayoutManager;

    /**
     * Current choices as display text, or "0" when that filter is unset. These exact strings are
     * saved to PrefManager and are matched against chip text when chips are removed.
     */
    private String selectedProperty, selectedPropFor, selectedPropType;

    /**
     * Display form of the price range, either "min to max" or "0" when both seek bars are at zero.
     * It is used only to find, remove and add the price chip.
     */
    private String priceRange;
    /**
     * Raw "minStep maxStep" pair of seek positions, each 0–60, e.g. "12 35". This, not the
     * formatted text, is what the filter button saves.
     */
    private String priceRawValue;
    private String selectedSqft;
    private String maxPriceLabel;
    private String minPriceLabel;
    /**
     * Seek positions rather than currency amounts; each stays within 0–60 because both seek bars
     * have a maximum of 60.
     */
    private Integer minPriceValue = 0, maxPriceValue = 0;
    /**
     * formatRange also writes these when it parses a range string, so they hold whichever
     * positions were dragged or parsed last.
     */
    int minSeekProgress = 0, maxSeekProgress = 0;
    private LinearLayout propertyTab, bedroomTab, areaTab, budgetTab;
    /**
     * Category and purpose chip models, filled once by initOptions. The chip select handlers then
     * toggle them, keeping at most one item selected in each list.
     */
    List<ChipItem> propertyOptions = new ArrayList<>();
    List<ChipItem> propForOptions = new ArrayList<>();
    /**
     * sqftRanges, residentialTypes and commercialTypes stay null until loadPropertyTypes'
     * callbacks fill them, and each one starts with "All".
     */
    String[] sqftRanges, propertyTypeNames = {"Residential Property", "Commercial Property"}, residentialTypes, commercialTypes;
    String[] buyRentNames = {"Buy", "Rent"}, sellRentNames = {"Sell", "Rent"};
    /**
     * Type spinner content before a category is chosen and after a reset, so only "All" can be
     * picked until a category chip is tapped.
     */
    String[] allOption = {"All"};
    private BuyersDetail.ChipAdapter propertyAdapter, propForAdapter;
    private LinearLayout propertyGroup, propForGroup, protypeGroup, sqftGroup, minBudgetGroup, maxBudgetGroup;
    private FirebaseDatabase database;
    private DatabaseReference dbRef;


    /**
     * Three reads run in a chain, each started inside the previous onDataChange: Residential, then
     * Commercial, then "Property Sqft". setupRecyclers and setupSpinners run only after all three
     * succeed. If any read is cancelled, the chain stops there and its error is shown.
     */
    private void loadPropertyTypes() {
        database = FirebaseDatabase.getInstance();
        dbRef = database.getReference("Property Type");
        // Reads each child of the Residential node as a String and appends it to tempList.
        dbRef.child("Residential").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot residentialSnapshot) {
                for (DataSnapshot dsp : residentialSnapshot.getChildren()) { //snapshot.getChildren() provides reference to the next layer
                    String spinnerItem = dsp.getValue(String.class);
                    tempList.add(spinnerItem);
                }
                // Inserting "All" at index 0 makes spinner position 0 the no-filter choice. The
                // spinner listeners recognise it by its text, not by its position.
                tempList.add(0, "All");
                // toArray copies the current contents into a new array, so clearing tempList for
                // the next read leaves residentialTypes intact.
                residentialTypes = tempList.toArray(new String[tempList.size()]);
                // The Commercial read starts only here, so commercialTypes is always set after
                // residentialTypes.
                dbRef.child("Commercial").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot commercialSnapshot) {
                        // Drops the residential entries first; without this step the commercial
                        // list would also contain them.
                        tempList.clear();
                        for (DataSnapshot dsp : commercialSnapshot.getChildren()) { //snapshot.getChildren() provides reference to the next layer
                            String spinnerItem = dsp.getValue(String.class);
                            tempList.add(spinnerItem);
                        }

                        tempList.add(0, "All");

                        commercialTypes = tempList.toArray(new String[tempList.size()]);

                        // Reassigns the shared dbRef to the top-level "Property Sqft" node, which
                        // is read directly rather than through a child.
                        dbRef = database.getReference("Property Sqft");
                        dbRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot sqftSnapshot) {
                                // Clears the commercial entries so that sqftRanges holds only
                                // square-foot values plus "All".
                                tempList.clear();
                                for (DataSnapshot dsp : sqftSnapshot.getChildren()) { //snapshot.getChildren() provides reference to the next layer
                                    String spinnerItem = dsp.getValue(String.class);
                                    tempList.add(spinnerItem);
                                }
                                tempList.add(0, "All");

                                sqftRanges = tempList.toArray(new String[tempList.size()]);

                                // The chip lists are built only here, after every array exists.
                                // removeOptionChips iterates both type arrays, and setupSpinners
                                // needs sqftRanges.
                                setupRecyclers();

                                // The type spinner starts with just "All"; the real type list
                                // appears once a category chip is picked.
                                setupSpinners(allOption);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

    private ImageView priceIcon, bedroomIcon, propertyIcon, areaIcon;
    private TextView priceText, bedroomText, areaText, propertyText;

    /**
     * Paints all four tab icons and labels in the plain text colour. Each tab handler calls this
     * before highlighting its own icon and label, so only one tab is highlighted at a time.
     * MULTIPLY tints an icon by multiplying its pixels with the colour.
     */
    private void resetTabColors() {
        propertyIcon.setColorFilter(ContextCompat.getColor(context, R.color.text_color), android.graphics.PorterDuff.Mode.MULTIPLY);
        propertyText.setTextColor(ContextCompat.getColor(context, R.color.text_color));

        bedroomIcon.setColorFilter(ContextCompat.getColor(context, R.color.text_color), android.graphics.PorterDuff.Mode.MULTIPLY);
        bedroomText.setTextColor(ContextCompat.getColor(context, R.color.text_color));

        areaIcon.setColorFilter(ContextCompat.getColor(context, R.color.text_color), android.graphics.PorterDuff.Mode.MULTIPLY);
        areaText.setTextColor(ContextCompat.getColor(context, R.color.text_color));

        priceIcon.setColorFilter(ContextCompat.getColor(context, R.color.text_color), android.graphics.PorterDuff.Mode.MULTIPLY);
        priceText.setTextColor(ContextCompat.getColor(context, R.color.text_color));
    }

    /**
     * Formats a whole amount with a comma before the last three digits and two-digit groups before
     * that. Example: 9000 gives a thousands part of 9 ("9") and a remainder of 0 ("000"), so the
     * result is "9,000". For 123456 the parts are "1,23", ",", "456", giving "1,23,456". Amounts
     * under 1000 go through the "###" pattern alone.
     */
    public static String formatPrice(double price) {

        if (price < 1000) {

            return formatWithPattern("###", price);
        } else {

            // The (int) cast drops the remainder, so only the thousands go through the two-digit
            // grouping pattern. The "000" pattern pads the remainder to three digits, e.g. 5007
            // becomes "5" + "," + "007".
            return formatWithPattern(",##", (int) (price / 1000)) + "," + formatWithPattern("000", price % 1000);
        }

    }

    /**
     * Builds a new DecimalFormat on each call. DecimalFormat.format accepts any Number, so both
     * the int thousands part and the double remainder can be passed in.
     */
    private static String formatWithPattern(String pattern, Object value) {

        return new DecimalFormat(pattern).format(value);
    }

    /**
     * Builds a fresh ChipsLayoutManager into chipsLayoutManager on each call, with scrolling on
     * and up to 20 chips per row. setupRecyclers calls this before each of its three RecyclerViews
     * because a RecyclerView rejects a layout manager that is already attached to another one.
     */
    private void setupChipLayout() {
        ChipsLayoutManager.Builder builder = ChipsLayoutManager.newBuilder(context);
        builder.setChildGravity(48);
        builder.setScrollingEnabled(true);
        builder.setMaxViewsInRow(20);

        ChipsLayoutManager.Builder configuredBuilder = builder.setOrientation(1);
        // Every chip gets the same gravity, whatever its position.
        configuredBuilder.setGravityResolver(new IChildGravityResolver() {
            @Override
            public int getItemGravity(int position) {
                return 17;
            }
        });
        chipsLayoutManager = configuredBuilder.build();
    }

    /**
     * Builds the category and purpose options from the category stored in PrefManager. When one of
     * the two named categories is stored, the screen offers only that category.
     */
    private void initOptions() {
        // Example: a stored "Commercial Property" means only i == 1 adds a chip, so
        // propertyOptions holds just "Commercial Property". Any stored value other than the two
        // names adds both chips.
        for (int i = 0; i < propertyTypeNames.length; i++) {
            ChipItem item = new ChipItem();
            // With a single property chip, that chip sits at position 0; the property listener
            // picks the type list by the chip's name.
            if (preferences.getPropertyCategory().equals("Commercial Property")) {
                if (i == 1) {
                    item.setName(propertyTypeNames[i]);
                    propertyOptions.add(item);
                }
            } else if (preferences.getPropertyCategory().equals("Residential Property")) {
                if (i == 0) {
                    item.setName(propertyTypeNames[i]);
                    propertyOptions.add(item);
                }
            } else {
                item.setName(propertyTypeNames[i]);
                propertyOptions.add(item);
            }
        }

        // The loop length comes from sellRentNames, but both arrays have two entries. With either
        // named category stored the purpose chips read Sell and Rent; otherwise they read Buy and
        // Rent.
        for (int i = 0; i < sellRentNames.length; i++) {
            ChipItem item = new ChipItem();
            if (preferences.getPropertyCategory().equals("Commercial Property") || preferences.getPropertyCategory().equals("Residential Property")) {
                item.setName(sellRentNames[i]);
                propForOptions.add(item);
            } else {
                item.setName(buyRentNames[i]);
                propForOptions.add(item);
            }
        }

        // All filters start unset ("0"). Both price strings start as the raw pair "0 0" and stay
        // equal until a seek bar is released.
        selectedProperty = "0";
        selectedPropFor = "0";
        selectedPropType = "0";
        priceRange = "0 0";
        priceRawValue = "0 0";
        selectedSqft = "0";
    }

    /**
     * Replaces the purpose chip. It removes the first chip matching each Sell/Rent and Buy/Rent
     * name, then appends selectedPropFor. "Rent" is in both arrays, so up to two Rent chips can be
     * removed.
     */
    private void updatePropertyFor() {
        for (String name : sellRentNames) {
            for (int j = 0; j < selectedChips.size(); j++) {
                if (selectedChips.get(j).equals(name)) {
                    selectedChips.remove(j);
                    chipAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        for (String name : buyRentNames) {
            for (int j = 0; j < selectedChips.size(); j++) {
                if (selectedChips.get(j).equals(name)) {
                    selectedChips.remove(j);
                    chipAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        // The new chip is appended last, so the purpose chip moves to the end of the cloud on each
        // change.
        selectedChips.add(selectedPropFor);
        chipAdapter.notifyDataSetChanged();
    }

    /**
     * Same replace pattern for the category chip: any chip equal to either category name is
     * dropped, then the new one is appended, so the cloud shows one category at a time.
     */
    private void updatePropertyType(String selectedProp) {

        for (String name : propertyTypeNames) {
            for (int j = 0; j < selectedChips.size(); j++) {
                if (selectedChips.get(j).equals(name)) {
                    selectedChips.remove(j);
                    chipAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        selectedChips.add(selectedProp);
        chipAdapter.notifyDataSetChanged();
    }

    /**
     * Removes a chip matching any residential or commercial type name, so a type picked under the
     * previous category disappears when the category changes. Both arrays must already be loaded;
     * the only caller is the category select handler, which exists only after setupRecyclers.
     */
    private void removeOptionChips() {

        for (String name : residentialTypes) {
            for (int j = 0; j < selectedChips.size(); j++) {
                if (selectedChips.get(j).equals(name)) {
                    selectedChips.remove(j);
                    chipAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        for (String name : commercialTypes) {
            for (int j = 0; j < selectedChips.size(); j++) {
                if (selectedChips.get(j).equals(name)) {
                    selectedChips.remove(j);
                    chipAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

    }

    /**
     * Creates selectedChips and the three adapters. chipAdapter receives selectedChips itself, so
     * every add or remove elsewhere must be followed by notifyDataSetChanged before it shows on
     * screen.
     */
    private void setupRecyclers() {
        selectedChips = new ArrayList<String>();
        // FilterChipAdapter does not use this listener; chip removal is wired in its
        // onBindViewHolder instead.
        chipAdapter = new FilterChipAdapter(context, selectedChips, new FilterOption.OptionSelectListener() {
            @Override
            public void onSelect(int position) {

            }
        });

        setupChipLayout();

        chipCloud.setLayoutManager(chipsLayoutManager);
        // Each RecyclerView gets its own SpacingItemDecoration with the same spacing values.
        chipCloud.addItemDecoration(new SpacingItemDecoration(10, 20));
        chipCloud.setAdapter(chipAdapter);

        // Category select: applies single selection over propertyOptions, swaps the category chip,
        // removes any old type chip, and refills the type spinner for the chosen category.
        propertyAdapter = new BuyersDetail.ChipAdapter(context, propertyOptions, new FilterOption.OptionSelectListener() {
            @Override
            public void onSelect(int position) {
                for (int i = 0; i < propertyOptions.size(); i++) {
                    propertyOptions.get(i).setSelected(false);
                }
                propertyOptions.get(position).setSelected(true);
                propertyAdapter.notifyDataSetChanged();
                selectedProperty = propertyOptions.get(position).getName();
                removeOptionChips();
                updatePropertyType(selectedProperty);
                noteText.setVisibility(View.GONE);
                // The new type list starts on "All", so no type is chosen until the user picks one.
                if (propertyOptions.get(position).getName().equals(propertyTypeNames[0])) {
                    setupSpinners(residentialTypes);
                    selectedPropType = "0";
                } else {
                    setupSpinners(commercialTypes);
                    selectedPropType = "0";
                }
            }
        });
        // A fresh manager is needed again, because the previous one now belongs to chipCloud.
        setupChipLayout();

        propertyChips.setLayoutManager(chipsLayoutManager);
        propertyChips.addItemDecoration(new SpacingItemDecoration(10, 20));
        propertyChips.setAdapter(propertyAdapter);

        // Purpose select: the same single-selection pattern, after which updatePropertyFor swaps
        // the purpose chip.
        propForAdapter = new BuyersDetail.ChipAdapter(context, propForOptions, new FilterOption.OptionSelectListener() {
            @Override
            public void onSelect(int position) {
                for (int i = 0; i < propForOptions.size(); i++) {
                    propForOptions.get(i).setSelected(false);
                }
                selectedPropFor = propForOptions.get(position).getName();
                propForOptions.get(position).setSelected(true);
                propForAdapter.notifyDataSetChanged();
                updatePropertyFor();
            }
        });

        setupChipLayout();

        propForChips.setLayoutManager(chipsLayoutManager);
        propForChips.addItemDecoration(new SpacingItemDecoration(10, 20));
        propForChips.setAdapter(propForAdapter);
    }

    // Each block of ten seek steps is labelled in its own unit (plain, K, Lakh, Crore)
    private void setupSeekBars() {
        // Steps run 0–60, forming six blocks of ten, and each block has its own scale.
        minSeekBar.setMax(60);
        // One-element array so the anonymous listener can change the label text it keeps between
        // calls. On exact multiples of ten (10, 20, … 60) no branch writes it, and the label keeps
        // its previous text.
        final String[] minAmount = {""};
        minSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar minSeek, int minProg, boolean b) {

                minSeekProgress = minProg;
                // Keeps max ≥ min by pushing the max bar up. That setProgress runs the max bar's
                // onProgressChanged, whose own check is then false, so the two bars do not bounce
                // back and forth.
                if (maxSeekBar.getProgress() < minSeekBar.getProgress()) {
                    maxSeekBar.setProgress(minSeekBar.getProgress());
                }

                // Stored as the step, not the amount; onStopTrackingTouch builds the raw range
                // from these steps.
                minPriceValue = minSeekProgress;

                if (minSeekProgress <= 10) {//0 - 10
                    if (minSeekProgress != 10) {

                        // Steps 0–9 are thousands: 7 becomes 7000, which formatPrice turns into
                        // "₹7,000".
                        minAmount[0] = ("\u20B9") + (formatPrice(minSeekProgress * 1000));
                    }
                } else if (minSeekProgress <= 20) { //10-20
                    if (minSeekProgress != 20) {

                        // Steps 11–19 count tens of thousands: 14 gives 4 × 10 = 40, so the label
                        // is "₹40 K".
                        minAmount[0] = ("\u20B9") + (formatPrice((minSeekProgress % 10) * 10)) + " K";
                    }
                } else if (minSeekProgress <= 30) { // 20-30
                    if (minSeekProgress != 30) {
                        // Steps 21–29 count whole lakhs: 23 gives "₹3 Lakh".
                        minAmount[0] = ("\u20B9") + (formatPrice(minSeekProgress % 10)) + " Lakh";
                    }
                } else if (minSeekProgress <= 40) {
                    if (minSeekProgress != 40) {
                        // Steps 31–39 count tens of lakhs: 36 gives "₹60 Lakh".
                        minAmount[0] = ("\u20B9") + (formatPrice((minSeekProgress % 10) * 10)) + " Lakh";
                    }
                } else if (minSeekProgress <= 50) {
                    if (minSeekProgress != 50) {
                        // Steps 41–49 count whole crores: 42 gives "₹2 Crore".
                        minAmount[0] = ("\u20B9") + (formatPrice(minSeekProgress % 10)) + " Crore";
                    }

                } else if (minSeekProgress <= 60) {
                    if (minSeekProgress != 60) {
                        // Steps 51–59 count tens of crores: 58 gives "₹80 Crore".
                        minAmount[0] = ("\u20B9") + (formatPrice((minSeekProgress % 10) * 10)) + " Crore";
                    }
                }
                minLabel.setText(minAmount[0]);

            }

            @Override
            public void onStartTrackingTouch(SeekBar minSeek) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar minSeek) {
                // Runs when the user releases the bar, not on a programmatic setProgress, so reset
                // and the min/max coupling never add a price chip. Example: min 12 and max 35 give
                // the raw value "12 35". formatRange then builds "₹" + formatAmount(20) + " K to
                // ₹" + formatAmount(50) + " Lakh".
                priceRange = (String.valueOf(minPriceValue) + " " + String.valueOf(maxPriceValue));
                priceRawValue = priceRange;
                Log.e("amount", priceRange);
                priceRange = formatRange(priceRange);
                // Until the types have loaded there is no chip list; the range is still kept.
                if (chipAdapter == null) return;

                // Removes the old price chip, recognised by its " to " separator. This relies on
                // no other chip text containing " to ".
                if (selectedChips.size() > 0) {
                    for (int i = 0; i < selectedChips.size(); i++) {
                        if (selectedChips.get(i).contains(" to ")) {
                            selectedChips.remove(i);
                            chipAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
               // Both bars at zero give "0", which means no price filter, so no chip is added.
               if (!priceRange.equals("0")) {
                    selectedChips.add(priceRange);
                }
                chipAdapter.notifyDataSetChanged();
            }
        });
        // The max bar uses the same 0–60 scale and the same labels as the min bar.
        maxSeekBar.setMax(60);
        final String[] maxAmount = {""};
        maxSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar maxSeek, int maxProg, boolean b) {
                // Unlike the min listener, this sets maxPriceValue before the coupling check. When
                // the check pulls the min bar down, the min listener updates minPriceValue to
                // match.
                maxSeekProgress = maxProg;
                maxPriceValue = maxProg;
                if (maxSeekBar.getProgress() < minSeekBar.getProgress()) {
                    minSeekBar.setProgress(maxSeekBar.getProgress());
                }

                if (maxSeekProgress <= 10) {//0 - 10
                    if (maxSeekProgress != 10) {
                        maxAmount[0] = ("\u20B9") + (formatPrice(maxSeekProgress * 1000));
                    }
                } else if (maxSeekProgress <= 20) { //10 - 20
                    if (maxSeekProgress != 20) {
                        maxAmount[0] = ("\u20B9") + (formatPrice((maxSeekProgress % 10) * 10)) + " K";
                    }
                } else if (maxSeekProgress <= 30) { // 20-30
                    if (maxSeekProgress != 30) {
                        maxAmount[0] = ("\u20B9") + (formatPrice(maxSeekProgress % 10)) + " Lakh";
                    }

                } else if (maxSeekProgress <= 40) {
                    if (maxSeekProgress != 40) {
                        maxAmount[0] = ("\u20B9") + (formatPrice((maxSeekProgress % 10) * 10)) + " Lakh";
                    }
                } else if (maxSeekProgress <= 50) {
                    if (maxSeekProgress != 50) {
                        maxAmount[0] = ("\u20B9") + (formatPrice(maxSeekProgress % 10)) + " Crore";
                    }
                } else if (maxSeekProgress <= 60) {
                    if (maxSeekProgress != 60) {
                        maxAmount[0] = ("\u20B9") + (formatPrice((maxSeekProgress % 10) * 10)) + " Crore";
                    }
                }
                maxLabel.setText(maxAmount[0]);

            }

            @Override
            public void onStartTrackingTouch(SeekBar maxSeek) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar maxSeek) {
                // Same release handling as the min bar, so releasing either bar rebuilds the
                // single price chip from both current values.
                priceRange = (String.valueOf(minPriceValue) + " " + String.valueOf(maxPriceValue));
                priceRawValue = priceRange;
                Log.e("amount", priceRange);
                priceRange = formatRange(priceRange);
                if (chipAdapter == null) return;

               if (selectedChips.size() > 0) {
                    for (int i = 0; i < selectedChips.size(); i++) {
                        if (selectedChips.get(i).contains(" to ")) {
                            selectedChips.remove(i);
                            chipAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (!priceRange.equals("0")) {
                    selectedChips.add(priceRange);
                }
                chipAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Looks up every widget once; all later methods assume these fields are set. The tab fields
     * are used as named: bedroomTab shows the type spinner group and areaTab shows the square-foot
     * group.
     */
    private void bindViews() {
        minLabel = (TextView) findViewById(R.id.min);
        maxLabel = (TextView) findViewById(R.id.max);
        resetButton = (TextView) findViewById(R.id.reset);
        noteText = (TextView) findViewById(R.id.tvNotes);
        backButton = (ImageView) findViewById(R.id.back);
        minSeekBar = (SeekBar) findViewById(R.id.min_seek);
        maxSeekBar = (SeekBar) findViewById(R.id.max_seek);
        chipCloud = (RecyclerView) findViewById(R.id.chip_cloud);
        filterButton = (TextView) findViewById(R.id.filter);
        propertyTab = (LinearLayout) findViewById(R.id.linear2);
        bedroomTab = (LinearLayout) findViewById(R.id.linear3);
        areaTab = (LinearLayout) findViewById(R.id.linear4);
        budgetTab = (LinearLayout) findViewById(R.id.linear5);
        priceIcon = (ImageView) findViewById(R.id.ivPrice);
        bedroomIcon = (ImageView) findViewById(R.id.ivBedroom);
        propertyIcon = (ImageView) findViewById(R.id.ivProperty);
        areaIcon = (ImageView) findViewById(R.id.ivArea);
        priceText = (TextView) findViewById(R.id.tvPrice);
        bedroomText = (TextView) findViewById(R.id.tvBedroom);
        areaText = (TextView) findViewById(R.id.tvArea);
        propertyText = (TextView) findViewById(R.id.tvProperty);
        propertyGroup = (LinearLayout) findViewById(R.id.linear_prop);
        propForGroup = (LinearLayout) findViewById(R.id.linear_propfor);
        protypeGroup = (LinearLayout) findViewById(R.id.linear_proptype);
        sqftGroup = (LinearLayout) findViewById(R.id.linear_propSqft);
        minBudgetGroup = (LinearLayout) findViewById(R.id.linear_minbdgt);
        maxBudgetGroup = (LinearLayout) findViewById(R.id.linear_maxbdgt);
        propertyChips = (RecyclerView) findViewById(R.id.chip_property);
        propForChips = (RecyclerView) findViewById(R.id.chip_property_for);
        sqftSpinner = (Spinner) findViewById(R.id.spSquareFeet);
        protypeSpinner = (Spinner) findViewById(R.id.spProType);
    }

    /**
     * Each tab shows its own option groups, hides all the others and highlights only itself. The
     * property tab shows both the category and purpose chips, and the budget tab shows both seek
     * bars.
     */
    private void setupClickListeners() {
        propertyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                propertyGroup.setVisibility(View.VISIBLE);
                propForGroup.setVisibility(View.VISIBLE);
                protypeGroup.setVisibility(View.GONE);
                sqftGroup.setVisibility(View.GONE);
                minBudgetGroup.setVisibility(View.GONE);
                maxBudgetGroup.setVisibility(View.GONE);
                resetTabColors();
                propertyIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.MULTIPLY);
                propertyText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            }
        });

        bedroomTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                propertyGroup.setVisibility(View.GONE);
                propForGroup.setVisibility(View.GONE);
                protypeGroup.setVisibility(View.VISIBLE);
                sqftGroup.setVisibility(View.GONE);
                minBudgetGroup.setVisibility(View.GONE);
                maxBudgetGroup.setVisibility(View.GONE);
                resetTabColors();
                bedroomIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.MULTIPLY);
                bedroomText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            }
        });

        areaTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                propertyGroup.setVisibility(View.GONE);
                propForGroup.setVisibility(View.GONE);
                protypeGroup.setVisibility(View.GONE);
                sqftGroup.setVisibility(View.VISIBLE);
                minBudgetGroup.setVisibility(View.GONE);
                maxBudgetGroup.setVisibility(View.GONE);
                resetTabColors();
                areaIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.MULTIPLY);
                areaText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            }
        });

        budgetTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                propertyGroup.setVisibility(View.GONE);
                propForGroup.setVisibility(View.GONE);
                protypeGroup.setVisibility(View.GONE);
                sqftGroup.setVisibility(View.GONE);
                minBudgetGroup.setVisibility(View.VISIBLE);
                maxBudgetGroup.setVisibility(View.VISIBLE);
                resetTabColors();
                priceIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.MULTIPLY);
                priceText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the types have loaded there are no chips or options to reset.
                if (chipAdapter == null) return;
                // Returns every filter to "0" and the raw price to "0 0". priceRange is left as it
                // is, but it is rebuilt from the bars on the next release.
                selectedProperty = "0";
                selectedPropFor = "0";
                selectedPropType = "0";
                priceRawValue = "0 0";
                selectedSqft = "0";
                selectedChips.clear();
                chipAdapter.notifyDataSetChanged();
                for (int i = 0; i < propertyOptions.size(); i++) {
                    propertyOptions.get(i).setSelected(false);
                }
                propertyAdapter.notifyDataSetChanged();
                for (int i = 0; i < propForOptions.size(); i++) {
                    propForOptions.get(i).setSelected(false);
                }
                propForAdapter.notifyDataSetChanged();
                noteText.setVisibility(View.VISIBLE);
                // Refills the type spinner with just "All" and the square-foot spinner with
                // sqftRanges, as on first load.
                setupSpinners(allOption);
                // These setProgress calls update the labels through onProgressChanged but never
                // reach onStopTrackingTouch, so no price chip comes back.
                minSeekBar.setProgress(0);
                maxSeekBar.setProgress(0);
                sqftSpinner.setSelection(0);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves each choice, with "0" for unset filters and the raw seek pair for price.
                // It then opens the detail screen for the stored category: CommercialDetail,
                // ResidentialDetail, or LeadDetail for any other value.
                preferences.setProp(selectedProperty);
                preferences.setPropType(selectedPropType);
                preferences.setPropFor(selectedPropFor);
                preferences.setPropSqft(selectedSqft);
                preferences.setPropMinMax(priceRawValue);
                Log.e("filter_text", "prop...." + selectedProperty + ".....protype.." + selectedPropType + "...propFor..." + selectedPropFor + "...sqft..." + selectedSqft + "...amnt_value.." + priceRawValue);
                if (preferences.getPropertyCategory().equals("Commercial Property")) {
                    Intent intent = new Intent(context, CommercialDetail.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if the target screen is already in the task
                    // the screens above it are closed; finish() closes this filter screen in every
                    // branch.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (preferences.getPropertyCategory().equals("Residential Property")) {
                    Intent intent = new Intent(context, ResidentialDetail.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(context, LeadDetail.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Rebuilds both spinner adapters and their listeners on each call. type is the list for the
     * current category, or just "All"; the square-foot list is always sqftRanges. The listeners
     * capture the array passed in, so picking a category rebinds them to the new list.
     */
    private void setupSpinners(final String[] type) {

        ArrayAdapter<String> typeAdapter =
                new ArrayAdapter<>(FilterOption.this, R.layout.spinner_item_layout, type);
        typeAdapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
        protypeSpinner.setAdapter(typeAdapter);
        protypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Picking "All" removes the chip equal to the current selectedPropType and
                // clears the type filter.
                if (type[position].equals("All")) {
                    // Removes only the first chip equal to the old type; when selectedPropType is
                    // already "0", nothing matches.
                    for (int i = 0; i < selectedChips.size(); i++) {
                        if (selectedChips.get(i).equals(selectedPropType)) {
                            selectedChips.remove(i);
                            chipAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    selectedPropType = "0";

                } else {
                    // Removes any chip equal to a name in this list before adding the new one, so
                    // at most one type chip from the current list remains. Example: switching from
                    // type A to type B removes A's chip and appends B's.
                    selectedPropType = type[position];
                    for (String name : type) {
                        for (int j = 0; j < selectedChips.size(); j++) {
                            if (selectedChips.get(j).equals(name)) {
                                selectedChips.remove(j);
                                chipAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    selectedChips.add(selectedPropType);
                    chipAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> sqftAdapter =
                new ArrayAdapter<>(FilterOption.this, R.layout.spinner_item_layout, sqftRanges);
        sqftAdapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
        sqftSpinner.setAdapter(sqftAdapter);
        sqftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Same "All" handling as the type spinner.
                if (sqftRanges[position].equals("All")) {

                    for (int i = 0; i < selectedChips.size(); i++) {
                        if (selectedChips.get(i).equals(selectedSqft)) {
                            selectedChips.remove(i);
                            chipAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    selectedSqft = "0";
                } else {
                    // The same replace pattern over sqftRanges keeps at most one square-foot chip
                    // in the cloud.
                    selectedSqft = sqftRanges[position];

                    for (String name : sqftRanges) {
                        for (int j = 0; j < selectedChips.size(); j++) {
                            if (selectedChips.get(j).equals(name)) {
                                selectedChips.remove(j);
                                chipAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    selectedChips.add(selectedSqft);
                    chipAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });


    }

    /**
     * Turns a raw "minStep maxStep" pair into "minLabel to maxLabel", using the seek bars' step
     * scale but CommonUtils.formatAmount for the numbers. "0 0" returns "0", and a string
     * containing "null" is treated as "0 0". Example: for "0 25", max 25 falls in 21–29 and gives
     * "₹" + formatAmount(5) + " Lakh"; min 0 gives "₹" + formatAmount(0).
     */
    private String formatRange(String priceFormat) {
        if (priceFormat.contains("null")) {
            priceFormat = "0 0";
        }
        if (priceFormat.equals("0 0")) {
            priceFormat = "0";

        } else {
            try {
                String[] arrOfStr = priceFormat.split("\\s+");
                // Parsing writes into the shared seek-progress fields, replacing them with the
                // parsed steps.
                maxSeekProgress = Integer.parseInt(arrOfStr[1]);
                // On exact multiples of ten no branch runs, so maxPriceLabel keeps the text from
                // an earlier call; minPriceLabel below follows the same rule.
                if (maxSeekProgress <= 10) {//0 - 10
                    if (maxSeekProgress != 10) {

                        maxPriceLabel = ("\u20B9") + (CommonUtils.formatAmount(maxSeekProgress * 1000));
                    }
                } else if (maxSeekProgress <= 20) { //10 - 20
                    if (maxSeekProgress != 20) {

                        maxPriceLabel = ("\u20B9") + (CommonUtils.formatAmount((maxSeekProgress % 10) * 10)) + " K";
                    }
                } else if (maxSeekProgress <= 30) { // 20-30
                    if (maxSeekProgress != 30) {

                        maxPriceLabel = ("\u20B9") + (CommonUtils.formatAmount(maxSeekProgress % 10)) + " Lakh";
                    }
                } else if (maxSeekProgress <= 40) {
                    if (maxSeekProgress != 40) {

                        maxPriceLabel = ("\u20B9") + (CommonUtils.formatAmount((maxSeekProgress % 10) * 10)) + " Lakh";
                    }
                } else if (maxSeekProgress <= 50) {
                    if (maxSeekProgress != 50) {

                        maxPriceLabel = ("\u20B9") + (CommonUtils.formatAmount(maxSeekProgress % 10)) + " Crore";
                    }
                } else if (maxSeekProgress <= 60) {
                    if (maxSeekProgress != 60) {

                        maxPriceLabel = ("\u20B9") + (CommonUtils.formatAmount((maxSeekProgress % 10) * 10)) + " Crore";
                    }
                }

                minSeekProgress = Integer.parseInt(arrOfStr[0]);
                if (minSeekProgress <= 10) {//0 - 10
                    if (minSeekProgress != 10) {

                        minPriceLabel = ("\u20B9") + (CommonUtils.formatAmount(minSeekProgress * 1000));
                    }
                } else if (minSeekProgress <= 20) { //10 - 20
                    if (minSeekProgress != 20) {

                        minPriceLabel = ("\u20B9") + (CommonUtils.formatAmount((minSeekProgress % 10) * 10)) + " K";
                    }
                } else if (minSeekProgress <= 30) { // 20-30
                    if (minSeekProgress != 30) {

                        minPriceLabel = ("\u20B9") + (CommonUtils.formatAmount(minSeekProgress % 10)) + " Lakh";
                    }
                } else if (minSeekProgress <= 40) {
                    if (minSeekProgress != 40) {

                        minPriceLabel = ("\u20B9") + (CommonUtils.formatAmount((minSeekProgress % 10) * 10)) + " Lakh";
                    }
                } else if (minSeekProgress <= 50) {
                    if (minSeekProgress != 50) {

                        minPriceLabel = ("\u20B9") + (CommonUtils.formatAmount(minSeekProgress % 10)) + " Crore";
                    }
                } else if (minSeekProgress <= 60) {
                    if (minSeekProgress != 60) {

                        minPriceLabel = ("\u20B9") + (CommonUtils.formatAmount((minSeekProgress % 10) * 10)) + " Crore";
                    }
                }
            } catch (Exception e) {
                // A parse failure, such as a string holding only one number, is only logged. The
                // result is then built from whatever minPriceLabel and maxPriceLabel already held.
                Log.e("Price", e.getMessage());
            }

            priceFormat = minPriceLabel + " to " + maxPriceLabel;

        }
        return priceFormat;
    }

    /**
     * Callback handed to the chip adapters. The handlers here treat its argument as an index into
     * the option list they were built with.
     */
    public interface OptionSelectListener {
        void onSelect(int position);
    }


    /**
     * Summary cloud adapter. items is the activity's selectedChips list itself, so removals here
     * change the filter state directly. The listener argument is accepted but never stored.
     */
    private class FilterChipAdapter extends RecyclerView.Adapter<FilterChipAdapter.ChipViewHolder> {

        private List<String> items;
        private Context context;

        public FilterChipAdapter(Context context, List<String> items, final FilterOption.OptionSelectListener listener) {
            this.context = context;
            this.items = items;
        }

        @Override
        public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(context).inflate(R.layout.filter_row_item, parent, false);
            return new ChipViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ChipViewHolder holder, final int position) {

            // The cast requires the row background's current drawable to be a GradientDrawable,
            // which is recoloured with a fixed colour on every bind.
            holder.filterText.setText(items.get(position));
            GradientDrawable drawable = (GradientDrawable) holder.rootLayout.getBackground()
                    .getCurrent();
            drawable.setColor(Color.parseColor("#D0D0D0"));

            holder.cancelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time. notifyDataSetChanged rebinds
                    // every row, so each row gets a new index after the removal. Removing a chip
                    // clears its filter.
                    String removed = items.remove(position);
                    // Each check compares by text, so removing a chip resets every selection field
                    // that equals it. The spinners, option chips and seek bars themselves are not
                    // changed.
                    if (removed.equals(selectedProperty)) selectedProperty = "0";
                    if (removed.equals(selectedPropFor)) selectedPropFor = "0";
                    if (removed.equals(selectedPropType)) selectedPropType = "0";
                    if (removed.equals(selectedSqft)) selectedSqft = "0";
                    // The price chip is recognised by " to ". Only the raw value is reset, because
                    // that is what the filter button saves.
                    if (removed.contains(" to ")) priceRawValue = "0 0";
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds the row's text, cancel icon and background frame, looked up once when the row view
         * is created.
         */
        private class ChipViewHolder extends RecyclerView.ViewHolder {

            private TextView filterText;
            private ImageView cancelIcon;
            private FrameLayout rootLayout;

            private ChipViewHolder(View itemView) {
                super(itemView);
                filterText = (TextView) itemView.findViewById(R.id.filterText);
                cancelIcon = (ImageView) itemView.findViewById(R.id.ivCancel);
                rootLayout = (FrameLayout) itemView.findViewById(R.id.ll_main);
            }
        }
    }

    /**
     * Chip texts shown in the summary cloud, in the order they were added. The list is shared by
     * reference with FilterChipAdapter and stays null until setupRecyclers runs.
     */
    private List<String> selectedChips;

    /**
     * Order matters: bindViews must run before initOptions and setupClickListeners, because both
     * use the bound views. loadPropertyTypes fills residentialTypes, commercialTypes and
     * sqftRanges later, from async callbacks. Until the last callback runs, selectedChips and
     * chipAdapter stay null, so reset does nothing and a seek bar release adds no chip.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advance_filter);
        context = this;
        // preferences must exist before initOptions reads the stored category, and tempList must
        // exist before the first Firebase callback adds to it.
        preferences = new PrefManager(this);
        tempList = new ArrayList<>();

        bindViews();
        initOptions();
        setupClickListeners();
        loadPropertyTypes();
        setupSeekBars();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Reports every menu item as handled without doing anything for it.
        return true;
    }

}
