/*
 * Runs a profile-completion screen in which the user edits name, gender, birthday and avatar, then
 * either submits them or skips. onCreateView reads the arguments built by newIstance into fields
 * and wires each widget to this fragment as click or touch listener, and onClick sends each tap to
 * its handler. Avatar selection goes through a chooser dialog and then a chain of runtime
 * permission checks, and ends in onActivityResult, which decodes the image into avatarBitmap.
 * updateProfile reads the widgets and avatarBitmap into an UpdateProfileAsyncTask request, and its
 * callback either shows the server's message or reports completion through onLoginCompleted.
 */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.common.BitmapHelper;
import com.ralravel.zalo.zalosdk.common.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class ZaloWebUpdateProfileFragment extends ZaloWebLoginBaseFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Set in onAttach from the base class listener and cleared in onDetach, so it is null whenever
     * the fragment is detached or the host does not implement the interface.
     */
    protected ZaloWebUpdateProfileFragmentListener listener;

    private static final String TITLE = "Cập nhật thông tin";

    private TextView birthday;
    private EditText nameInput;
    private RadioButton maleButton, femaleButton;

    private LayoutInflater inflater;
    private View update, next;
    private View edit_day;
    private ImageView update_avatar;

    private String phoneNumber;
    private String countryCode;
    private long uid;
    private String oauthCode;
    private String displayName;
    private String gender;
    private String dob;
    private String token;
    private int zprotect;

    public ZaloWebUpdateProfileFragment() {
        super();
    }

    // signified the image is passed in via onActivityResult

    static final int SELECT_PICTURE = 1;
    static final int REQUEST_IMAGE_CAPTURE = 2;
    static final int REQUEST_CROP = 3;

    /**
     * Permission request codes, matched in onRequestPermissionsResult; 13 asks for storage read
     * access before the camera is opened, and 11 asks for it before the gallery is opened.
     */
    static final int REQUEST_PERMISSION_READ = 11;
    static final int REQUEST_PERMISSION_CAMERA = 12;
    static final int REQUEST_PERMISSION_READ_FOR_CAMERA = 13;

    /**
     * Decoded avatar from onActivityResult; it stays null until an image is picked, and that null
     * is what updateProfile passes to BitmapHelper.toByteArray.
     */
    private Bitmap avatarBitmap;


    /**
     * Target file given to the picker or camera; onActivityResult falls back to it when the
     * returned Intent carries no data URI.
     */
    private Uri mImageCaptureUri;

    /**
     * The mac argument is accepted but not put into the Bundle.
     */
    public static ZaloWebUpdateProfileFragment newIstance(String phoneNumber, String countryCode, long uid, String oauthCode,
                                                          String displayName, String gender, String dob, int zprotect, String mac, String token) {
        ZaloWebUpdateProfileFragment fragment = new ZaloWebUpdateProfileFragment();
        Bundle args = new Bundle();
        args.putString("phoneNumber", phoneNumber);
        args.putString("countryCode", countryCode);
        args.putLong("uid", uid);
        args.putString("oauthCode", oauthCode);
        args.putString("displayName", displayName);
        args.putString("gender", gender);
        args.putString("dob", dob);
        args.putInt("zprotect", zprotect);
        args.putString("token", token);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = Utils.getResourceId(getContext(), "zalosdk_fragment_zalo_web_update_profile", "layout");

        // Arguments are copied into fields here rather than in onCreate, so they are reloaded each
        // time the view is created.
        Bundle bundle = getArguments();
        phoneNumber = bundle.getString("phoneNumber");
        countryCode = bundle.getString("countryCode");
        uid = bundle.getLong("uid");
        oauthCode = bundle.getString("oauthCode");
        displayName = bundle.getString("displayName");
        gender = bundle.getString("gender");
        dob = bundle.getString("dob");
        zprotect = bundle.getInt("zprotect");
        token = bundle.getString("token");

        this.inflater = inflater;

        View rootView = inflater.inflate(layout, container, false);

        nameInput = (EditText) rootView.findViewById(Utils.getResourceId(getContext(), "name", "id"));
        nameInput.setOnTouchListener(this);
        nameInput.requestFocus();

        if (!TextUtils.isEmpty(displayName)) {
            nameInput.setText(displayName);
        }

        // Accepts the gender either as code "2" or as the word "female"; any other value,
        // including an empty string, checks the male button.
        boolean isFemale = gender.equals("2") || gender.equals("female");

        maleButton = (RadioButton) rootView.findViewById(Utils.getResourceId(getContext(), "gender_male", "id"));
        maleButton.setOnClickListener(this);
        maleButton.setChecked(!isFemale);
        femaleButton = (RadioButton) rootView.findViewById(Utils.getResourceId(getContext(), "gender_female", "id"));
        femaleButton.setOnClickListener(this);
        femaleButton.setChecked(isFemale);

        edit_day = rootView.findViewById(Utils.getResourceId(getContext(), "edit_day", "id"));
        edit_day.setOnClickListener(this);
        update = rootView.findViewById(Utils.getResourceId(getContext(), "update", "id"));
        update.setOnClickListener(this);

        update_avatar = (ImageView) rootView.findViewById(Utils.getResourceId(getContext(), "update_avatar", "id"));
        update_avatar.setOnClickListener(this);

        birthday = ((TextView) rootView.findViewById(Utils.getResourceId(getContext(), "birthday", "id")));
        // Parsing and reformatting normalises the stored birthday, so "5/3/1990" is shown as
        // "05/03/1990"; unparseable or empty input falls back to "01/01/1970".
        if (TextUtils.isEmpty(dob))
            birthday.setText("01/01/1970");
        else {
            SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy");
            try {
                Date date = sf.parse(dob);
                birthday.setText(new SimpleDateFormat("dd/MM/yyyy").format(date));
            } catch (Exception e) {
                e.printStackTrace();
                birthday.setText("01/01/1970");
            }
        }
        birthday.setOnClickListener(this);

        next = rootView.findViewById(Utils.getResourceId(getContext(), "next", "id"));
        next.setOnClickListener(this);

        // Enables submission and shows the clear icon only for names longer than two characters,
        // so "An" keeps the button disabled and "Anh" enables it.
        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String sText = s.toString();
                if (sText.length() > 2) {
                    displayClearImage();
                    enableBtnContinue();
                } else {
                    hideClearImage();
                    disableBtnContinue();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });


        // Sets the initial state explicitly, because setText above runs before the watcher is
        // attached and so does not trigger it.
        hideClearImage();
        disableBtnContinue();

        setTouchHide(rootView, "parent0");

        return rootView;
    }

    private void clearNameInput() {
        nameInput.setText("");
    }

    private void hideClearImage() {
        // Removing the right drawable matters to onTouch, which only clears the field while that
        // drawable is present.
        nameInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void displayClearImage() {
        int resID = Utils.getResourceId(getActivity(), "zalosdk_icon_x", "drawable");
        nameInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, resID, 0);
    }

    private void disableBtnContinue() {
        update.setEnabled(false);
        // Alpha 51 of 255 shows the button at 20% opacity while it is disabled.
        update.getBackground().setAlpha(51);
    }

    private void enableBtnContinue() {
        update.setEnabled(true);
        update.getBackground().setAlpha(255);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The cast fails when the host's listener does not implement the sub-interface; the
            // error is only logged, and the field then keeps its earlier value.
            listener = (ZaloWebUpdateProfileFragmentListener) super.listener;
        } catch (ClassCastException e) {
            Log.e(activity.getClass().getSimpleName() + " must implement " + ZaloWebUpdateProfileFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onClick(View view) {
        // The radio buttons are not grouped, so each click unchecks the other one by hand to keep
        // exactly one checked.
        if (maleButton == view) {
            hideKeyboard();

            femaleButton.setChecked(false);
        } else if (femaleButton == view) {
            hideKeyboard();
            maleButton.setChecked(false);
        } else if (edit_day == view || birthday == view) {
            hideKeyboard();
            // Disabled so that repeated taps cannot open a second picker; the picker's listener
            // enables it again on set or dismiss.
            edit_day.setEnabled(false);

            openDatePicker();
        } else if (update == view) {
            updateProfile();
        } else if (update_avatar == view) {
            hideKeyboard();
            getPhoToAction();
        } else if (next == view) {
            skipUpdateProfile();
        }

    }

    /**
     * Shows a borderless chooser dialog; each option starts its permission check first and then
     * dismisses the dialog.
     */
    private void getPhoToAction() {
        int resourceId = Utils.getResourceId(getContext(), "custom_photo_action_dialog", "layout");
        View v = inflater.inflate(resourceId, null);

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(v);

        View open = dialog.findViewById(Utils.getResourceId(getContext(), "open_photo", "id"));
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOpenPhotoPermission(REQUEST_PERMISSION_READ);
                dialog.dismiss();
            }
        });

        View take = dialog.findViewById(Utils.getResourceId(getContext(), "take_camera", "id"));
        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOpenCameraPermission();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }

    /**
     * Date picker dialog that opens on defaultDate and forwards date selection and cancel or
     * dismiss to a DatePickerListener, if one was given.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
        DatePickerListener listener;
        Date defaultDate;

        /** Used when the system re-creates the picker: it opens on today and reports to no one. */
        public DatePickerFragment() {
            this(new Date(), null);
        }

        public DatePickerFragment(Date date, DatePickerListener listener) {
            super();
            this.listener = listener;
            this.defaultDate = date;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (listener != null) {
                listener.onDismiss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(defaultDate);

            final int year;
            final int month;
            final int day;

            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), 1, this,
                    year, month, day);
            // The dialog built above is replaced on newer API levels, so only one of the three
            // constructions is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog = new DatePickerDialog(getActivity(),
                        android.R.style.Theme_Material_Light_Dialog_Alert, this,
                        year, month, day);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                dialog = new DatePickerDialog(getActivity(), 3, this,
                        year, month, day);

            }


            // Caps the selectable date at the current time, which prevents a birthday in the
            // future.
            dialog.getDatePicker().setMaxDate(new Date().getTime());
            dialog.setOnCancelListener(this);
            dialog.setOnDismissListener(this);

            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            if (listener != null) {
                listener.onDateSet(view, year, month, day);
            }


        }

        interface DatePickerListener {
            void onDateSet(DatePicker view, int year, int month, int day);

            void onDismiss();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            if (listener != null) {
                listener.onDismiss();
            }

        }
    }

    private void openDatePicker() {
        // Opens on the birthday currently shown; if that text does not parse, the picker opens on
        // today.
        Date date = null;
        SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            date = sf.parse(birthday.getText().toString());
        } catch (Exception ex) {
            date = new Date();
        }
        DatePickerFragment fragment = new DatePickerFragment(date, new DatePickerFragment.DatePickerListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The month from DatePicker is zero-based, so day 5 with month 2 becomes "05/03/…"
                // after the +1 and the zero padding.
                String sDay = String.valueOf(day);
                if (sDay.length() == 1) {
                    sDay = "0" + sDay;
                }
                String sMonth = String.valueOf(month + 1);
                if (sMonth.length() == 1) {
                    sMonth = "0" + sMonth;
                }
                String sYear = String.valueOf(year);

                birthday.setText(sDay + "/" + sMonth + "/" + sYear);

                edit_day.setEnabled(true);
            }

            @Override
            public void onDismiss() {
                edit_day.setEnabled(true);
            }
        });
        fragment.show(getActivity().getSupportFragmentManager(), "datePicker");

    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(TITLE);
        hideBackButton();
    }

    private void updateProfile() {
        if (validate()) {
            UpdateProfileAsyncTask.Request request = new UpdateProfileAsyncTask.Request();
            // The trimmed name is also stored in displayName, so a later skip or completion
            // reports what the user submitted.
            displayName = nameInput.getText().toString().trim();
            request.token = token;
            request.phone = phoneNumber;
            request.uid = uid;
            request.displayName = displayName;
            // Any state other than male checked is sent as 2, which matches the "2" that
            // onCreateView reads as female.
            request.gender = maleButton.isChecked() ? 1 : 2; // 1: male; 2: female
            request.avatar = BitmapHelper.toByteArray(avatarBitmap);
            request.countryCode = countryCode;

            String sDOB = birthday.getText().toString();

            // Converts the shown date into the request format, e.g. "05/03/1990" becomes
            // "1990-03-05"; if parsing fails, request.dob is left unset and the request is still
            // sent.
            SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy");
            try {
                Date date = sf.parse(sDOB);
                request.dob = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            showLoading();
            new UpdateProfileAsyncTask(getContext(), new UpdateProfileAsyncTask.Callback() {
                @Override
                public void onCompleted(UpdateProfileAsyncTask.Response response) {
                    // The loading indicator is always hidden, but the result is dropped when the
                    // fragment has been detached and listener is null.
                    hideLoading();

                    if (listener != null) {
                        // A non-zero code is treated as failure and its message is shown; code 0
                        // completes login with result 0 and the stored uid and oauth code.
                        if (response.code != 0) {
                            showMessageDialog("THÔNG BÁO", response.message);
                        } else {
                            onLoginCompleted(0, uid, oauthCode, zprotect, displayName, true);
                        }
                    }
                }
            }).execute(request);
        }
    }

    /**
     * Only rejects a name that is empty after trimming; the button already requires more than two
     * characters, so this mainly catches names made of spaces.
     */
    private boolean validate() {
        String sName = nameInput.getText().toString().trim();
        if (sName.length() == 0) {
            showMessageDialog("THÔNG BÁO", "Vui lòng nhập họ tên.");
            return false;
        }
        return true;
    }

    private void skipUpdateProfile() {
        // This one phone number completes with result -1 and empty credentials, while every other
        // number completes with the stored values as on a successful update.
        if ("0999666666".equalsIgnoreCase(phoneNumber)) {
            onLoginCompleted(-1, 0, "", 0, "", true);
        } else {
            onLoginCompleted(0, uid, oauthCode, zprotect, displayName, true);
        }
    }

    private void openImageIntentPicker() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Each pick gets a new timestamped file under external storage, e.g.
        // tmp_avatar_<millis>.jpg.
        mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        startActivityForResult(pickIntent, SELECT_PICTURE);
    }

    private void openCameraCapture() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            takePictureIntent.putExtra("return-data", true);

            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the previous avatar stays.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            if (data != null && data.getData() != null) {
                uri = data.getData();
            } else {
                uri = mImageCaptureUri;
            }
            try {
                // Decodes at most 512×512 and applies rotation through BitmapHelper; any exception
                // is logged and leaves the avatar unchanged.
                avatarBitmap = BitmapHelper.handleSamplingAndRotationBitmap(getContext(), uri, 512, 512);
                update_avatar.setImageBitmap(avatarBitmap);

                // The image file is deleted once it has been decoded, since the bitmap is all that
                // is kept.
                File imgFile = new File(uri.getPath());
                if (imgFile.exists()) {
                    imgFile.delete();
                }
            } catch (Exception e) {
                Log.e(e);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (view == nameInput) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, the clear icon that
                // displayClearImage sets.
                if (nameInput.getCompoundDrawables() != null && nameInput.getCompoundDrawables()[2] != null) {
                    // A release within the icon's width from the view's right edge counts as a tap
                    // on the icon and clears the field.
                    if (motionEvent.getRawX() >= (nameInput.getRight() - nameInput.getCompoundDrawables()[2].getBounds().width())) {
                        clearNameInput();
                    }

                }
            }
        }
        // Returning false lets the EditText still handle the touch, so focus and the cursor work
        // as usual.
        return false;
    }

    /**
     * The request code decides the follow-up: REQUEST_PERMISSION_READ opens the gallery, and any
     * other code opens the camera once read access is granted.
     */
    private void checkOpenPhotoPermission(int requestCode) {
        boolean needPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;

        if (!needPermission) {
            if (requestCode == REQUEST_PERMISSION_READ) {
                openImageIntentPicker();
            } else {
                openCameraCapture();
            }
            return;
        }
        // After an earlier denial the user is sent to app settings; otherwise the system
        // permission prompt is shown, and its answer arrives in onRequestPermissionsResult under
        // the same code.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            String msg = "Camera need to store photo to your sd card.";
            if (requestCode == REQUEST_PERMISSION_READ) {
                msg = "You need to allow access to Photo Gallery";
            }
            showMessageOKCancel(msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    gotoSettings();
                }
            });
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }


    }

    private void checkOpenCameraPermission() {
        boolean needPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;

        // The camera permission is only requested when the manifest declares it; if it is not
        // declared, or is already granted, the flow goes straight to the storage check for the
        // camera path.
        if (Utils.hasPermissionInManifest(getContext(), Manifest.permission.CAMERA) && needPermission) {


            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                String msg = "You need to allow access to Camera";

                showMessageOKCancel(msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoSettings();
                    }
                });
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            }
        } else {
            checkOpenPhotoPermission(REQUEST_PERMISSION_READ_FOR_CAMERA);
        }
    }

    /**
     * Opens the system details screen for this app's package, where the user can grant the
     * permissions by hand.
     */
    private void gotoSettings() {

        Intent intent = new Intent();
        intent.setAction(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);

        intent.setData(uri);
        getContext().startActivity(intent);

    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton("Go Settings", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_READ_FOR_CAMERA) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCameraCapture();
            }
        } else if (requestCode == REQUEST_PERMISSION_READ) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImageIntentPicker();
            }
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkOpenPhotoPermission(REQUEST_PERMISSION_READ_FOR_CAMERA);
            }
        }
    }

    /**
     * Adds no methods to the base listener; the host must implement it so that the cast in
     * onAttach succeeds.
     */
    public interface ZaloWebUpdateProfileFragmentListener extends ZaloWebLoginBaseFragmentListener {

    }

}
