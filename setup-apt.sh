#!/usr/bin/env bash
# Installs the Debian packages the build needs: aapt (v1) and the API 29 framework-res.apk it compiles against.
set -euo pipefail
if command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ]; then exit 0; fi
apt-get update -qq
DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
