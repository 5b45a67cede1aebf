// Stand-in for Firebase JobDispatcher's JobParameters (com.firebase.jobdispatcher), for running the
// app here: the job's extras.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    Bundle getExtras();
}
