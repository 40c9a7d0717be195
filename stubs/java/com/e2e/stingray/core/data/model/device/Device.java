// Stand-in for the platform core library: a device document.
package com.e2e.stingray.core.data.model.device;

import com.e2e.stingray.core.data.model.Document;

public class Device extends Document {
}
