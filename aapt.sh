#!/bin/bash
set -e
t=$1
for f in $t/aar-files/*.aar; do n=$(basename $f .aar); mkdir -p $t/aar/$n; unzip -qo $f 'classes.jar' 'res/*' AndroidManifest.xml -d $t/aar/$n 2>/dev/null || true; [ -f $t/aar/$n/classes.jar ] && unzip -qo $t/aar/$n/classes.jar -d $t/classes -x 'META-INF/*'; done
find $t/aar -path '*/res/values*/*.xml' -exec sed -i -E 's|<id name="([^"]+)" */>|<item type="id" name="\1"/>|g' {} +
pk=$(for m in $t/aar/*/AndroidManifest.xml; do grep -o 'package="[^"]*' $m | cut -d'"' -f2; done | sort -u | paste -sd:)
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $(for d in $t/aar/*/res; do [ -d $d ] && echo -S $d; done) --extra-packages $pk:com.calvario.sdk.ui:com.calvario.sdk.weex:com.calvario.sdk.hybridengine:com.calvario.sdk.picture -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
