# Unpacks the AARs, makes R and the resource package with Debian's aapt, builds the mylib stand-in.
cd target
for a in $(tr : ' ' <aars); do d=${a##*/}; unzip -qo $a -d $d; mkdir -p $d/res; S="$S -S $d/res"; done
find *.aar -name '*.jar' -exec unzip -qo {} -d classes \;
aapt package -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $S --extra-packages $(grep -ohP 'package="\K[^"]*' */AndroidManifest.xml | paste -sd:) -J classes -F app.ap_
javac -nowarn -d classes $(find classes -name R.java)
gcc -shared -fPIC -I$1/include{,/linux} ../stubs/mylib.c -o libmylib.so
